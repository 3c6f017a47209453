/*
 * Tracks a selected store in memory and a favorite store persisted through PreferencesHelper, and
 * publishes each through its own LiveData. Selecting a store first sends that store's address to
 * CheckoutRepository as the shipping address. The selection is set only when that update succeeds.
 * An observer registered at init clears the selection whenever the checkout LiveData turns null.
 */
package co.belvirex.app.utils.repositories.storelocator

import android.arch.lifecycle.MutableLiveData
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository

object StoreLocatorRepository: StoreLocatorRepositoryInterface {

    override var selectedStore: StoreLocator? = null
        set(value){
            field = value
            // postValue can be called from any thread, but observers receive the value
            // asynchronously, not within this setter.
            selectedStoreLiveData.postValue(value)
        }

    override var selectedStoreLiveData: MutableLiveData<StoreLocator> = MutableLiveData()

    override val favoriteStoreLiveData: MutableLiveData<StoreLocator> = MutableLiveData()

    override val hasSelectedStore: Boolean
        get() = selectedStore != null

    override val hasFavoriteStore: Boolean
        get() = favoritedStore != null

    override var favoritedStore: StoreLocator?
        get() {
            return PreferencesHelper.favoriteStore
        }
        set(store) {
            PreferencesHelper.favoriteStore = store
        }

    init {
        // Drop the selected store once the checkout is cleared.
        CheckoutRepository.checkoutLiveData.observeForever {
            // The observer fires for every checkout emission; only a null checkout clears the
            // selection.
            if(it == null){
                selectedStore = null
            }
        }
        // Seeds observers with the persisted favorite once, when the object is first accessed.
        favoriteStoreLiveData.postValue(PreferencesHelper.favoriteStore)
    }

    override fun updateSelectedStore(store: StoreLocator?, success: (() -> Unit)?, failure: ((Exception) -> Unit)) {
        // A null store just clears the selection. The checkout is left as it is, and neither
        // callback runs.
        if(store == null){
            selectedStore = store
            return
        }
        val address = store.asCheckoutAddress
        address.email = CheckoutRepository.checkout?.getEmail()

        val shippingAddress = CheckoutRepository.checkout?.getShippingAddress()

        // An existing shipping name wins; otherwise the store name is split on spaces. For
        // example, "Main Street Shop" gives "Main" and "Shop", while the one-word name "Downtown"
        // fills both fields.
        address.firstName = shippingAddress?.getFirstName() ?: store.name?.split(" ")?.firstOrNull()
        address.lastName = shippingAddress?.getLastName() ?: store.name?.split(" ")?.lastOrNull()

        // Send the address to the checkout repository.
        CheckoutRepository.updateShippingAddress(address,
            success = {
                this@StoreLocatorRepository.selectedStore = store
                success?.invoke()

            },
            failure = failure)
    }

    override fun updateFavoriteStore(store: StoreLocator?) {
        // The preference write happens through the favoritedStore setter before observers are
        // notified.
        favoritedStore = store
        AnalyticsHelper.logFavoritedLocation()
        favoriteStoreLiveData.postValue(store)
    }
}
