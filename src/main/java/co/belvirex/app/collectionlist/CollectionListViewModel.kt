/*
 * Loads store collections for a list screen and publishes them, with a loading flag, through
 * LiveData. fetchCollections raises the flag and asks the data source for collections with their
 * products, passing onSuccess and onFailure as callbacks; exactly one of these is expected to
 * clear the flag. onSuccess pairs each collection with the navigation item at the same position in
 * the settings. Settings are reread from the configuration on every access, not cached.
 */
package co.belvirex.app.collectionlist

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.models.settings.NavigationItem
import co.belvirex.app.models.settings.Settings
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.dataSources.shopify.collections.CollectionsDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource

import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront

class CollectionListViewModel(
        private val shopifyCollectionsDataSource: CollectionsDataSourceInterface = ShopifyCollectionsDataSource,
        private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
        private val logger: LogInterface = Logger
) : ViewModel() {

    private val appSettings: Settings?
        get() = belvirexConfiguration.settings

    /**
     * Falls back to an empty list when settings or their items are missing, so every collection
     * then gets a null navigation item in onSuccess.
     */
    private val navigationItems: List<NavigationItem>
        get() = appSettings?.navigationItems ?: listOf()

    var collectionItemsLiveData: MutableLiveData<List<CollectionItem>> = MutableLiveData()
    var loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun fetchCollections() {
        // postValue lets this flag be raised from any thread.
        loadingLiveData.postValue(true)
        val collectionHandles = appSettings?.navigationItemsIds
        // Without configured ids, all collections are fetched
        if (!collectionHandles.isNullOrEmpty()) {
            // Only the configured ids are requested here.
            shopifyCollectionsDataSource.getCollectionsWithProducts(collectionHandles, success = ::onSuccess, failure = ::onFailure)
        } else {
            shopifyCollectionsDataSource.getCollectionsWithProducts(success = ::onSuccess, failure = ::onFailure)
        }
    }

    private fun onSuccess(collectionList: List<Storefront.Collection>) {
        // Pairing is by position only: the collection at index 2 gets navigationItems[2], and any
        // collection past the end of that list gets null. value is set directly, which LiveData
        // allows only on the main thread.
        collectionItemsLiveData.value = collectionList.mapIndexed { index, collection -> CollectionItem(collection, navigationItems.getOrNull(index)) }
        loadingLiveData.postValue(false)
    }

    private fun onFailure(error: GraphError) {
        loadingLiveData.postValue(false)
        // Failures are only logged under the "CollectionList" tag, so observers see the spinner
        // stop while the list keeps its previous value.
        logger.logError("CollectionList", error.localizedMessage, error)
    }
}
