/*
 * Lists configured store locations and narrows them to those within 16,000 metres of a geocoded
 * search, while handing store selection and favouriting to the store locator repository. The store
 * list starts from the app configuration, is reset by updateStores, and is the base that every
 * search filters. Each search cancels the previous geocoder job, so only the newest search can
 * post results or clear progress. Selecting a store then refetches the checkout through the
 * callback classes, which end in finishing the screen or posting an error.
 */
package co.belvirex.app.storeLocator.modules

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.location.Address
import android.location.Geocoder
import android.location.Location

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoreLocatorViewModel constructor(private val belvirexConfigurationInterface: BelvirexConfigurationInterface =  BelvirexConfiguration, internal val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository, private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository) : ViewModel() {

    var userErrorLiveEvent: SingleLiveEvent<String> = SingleLiveEvent()

    val storesLiveData = MutableLiveData<List<StoreLocator>?>()
    /**
     * Taken straight from the repository, so any change it makes is seen here without reposting.
     */
    val selectedStoreLiveData = storeLocatorRepository.selectedStoreLiveData
    val favoritedStoreLiveData = storeLocatorRepository.favoriteStoreLiveData
    val progressLiveData = MutableLiveData<Boolean>()
    val finishStoreLocatorLiveEvent = SingleLiveEvent<Boolean>()
    private var job: Job? = null
    /**
     * Compared with Location.distanceTo, which measures in metres.
     */
    private val nearbyStoresRange = 16000
    private val defaultCountry = "Canada"

    /**
     * The base list for searches; a blank search restores it unfiltered.
     */
    private var allStores: List<StoreLocator>? = null

    init {
        allStores = belvirexConfigurationInterface.app?.storeLocations
        storesLiveData.postValue(allStores)
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun updateStores(fromLeftMenu: Boolean) {
        // From the left menu every store is shown; otherwise only stores whose
        // supportInStorePickup is exactly true, so null counts as no.
        allStores = if (fromLeftMenu) belvirexConfigurationInterface.app?.storeLocations else belvirexConfigurationInterface.app?.storeLocations?.filter { it.supportInStorePickup == true }
        storesLiveData.postValue(allStores)
    }

    fun onSearchChanged(searchQuery: String) {
        nativeGeocoderSearch(searchQuery)
    }

    internal fun onError(exception: Exception) {
        progressLiveData.postValue(false)
        // Only a UserException's message reaches the user; any other failure posts null.
        val message = when (exception) {
            is UserException -> exception.message
            else -> null
        }
        userErrorLiveEvent.postValue(message)
    }

    fun updateSelectedStore(store: StoreLocator?) {
        // A null store is cleared at once and calls back nothing, so it shows no progress.
        progressLiveData.postValue(store != null)

        // On success the repository calls UpdateSelectedStoreCallback, which fetches the checkout
        // before the screen finishes.
        storeLocatorRepository.updateSelectedStore(store, UpdateSelectedStoreCallback(this), ::onError)
    }

    fun updateFavoritedStore(store: StoreLocator?) {
        storeLocatorRepository.updateFavoriteStore(store)
    }

    // Region Geocoder
    private fun nativeGeocoderSearch(searchQuery: String) {
        if (searchQuery.trim().isBlank()) {
            storesLiveData.postValue(allStores)
            return
        }

        // For example, "Toronto" becomes "Toronto Canada".
        val query = "$searchQuery $defaultCountry"
        val geoCoder = Geocoder(BelvirexBaseApplication.getInstance(), Locale.CANADA)
        // Cancelling the older lookup keeps a slow earlier result from overwriting a newer one.
        job?.cancel()
        progressLiveData.postValue(true)
        job = GlobalScope.launch {
            var address: Address? = null
            try {
                address = fetchAddress(geoCoder, query)
            } catch (e: Exception) {
                // A failed lookup leaves no address, so no stores are shown
            } finally {
                // A cancelled job leaves progress alone, because the search that replaced it set
                // progress and will clear it.
                if (isActive) progressLiveData.postValue(false)
            }
            // A failed lookup or no match posts an empty list, not null; a cancelled lookup posts nothing.
            if (isActive) storesLiveData.postValue(address?.let { filterNearbyStores(it) } ?: emptyList())
        }
    }

    private fun filterNearbyStores(address: Address): List<StoreLocator>? {
        val searchLocation = Location("")
        searchLocation.latitude = address.latitude
        searchLocation.longitude = address.longitude

        return allStores?.filter {
            // A store is kept only if it is strictly under the range, so one at exactly 16,000
            // metres is dropped.
            Math.abs(searchLocation.distanceTo(it.location)) < nearbyStoresRange
        }
    }

    private suspend fun fetchAddress(geoCoder: Geocoder, query: String): Address? {
        return withContext(Dispatchers.IO) {
            // The lookup blocks, so it runs on the IO dispatcher; asking for one result means the
            // first match wins, and no match gives null.
            geoCoder.getFromLocationName(query, 1).firstOrNull()
        }
    }
}
