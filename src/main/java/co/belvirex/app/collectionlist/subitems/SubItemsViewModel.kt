/*
 * Fetches the collections behind a navigation item's sub items and publishes them, with the item's
 * image URL, as one CollectionSubItemsData. Assigning navigationItem calls fetchData, which posts
 * the loading flag and sends the non-null collection ids to ShopifyCollectionsDataSource. On
 * success, each response is paired with its sub item, and either callback clears the loading flag.
 */
package co.belvirex.app.collectionlist.subitems

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log

import co.belvirex.app.collectionlist.CollectionItem
import co.belvirex.app.collectionlist.pokos.CollectionSubItemsData
import co.belvirex.app.models.settings.NavigationItem
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource

class SubItemsViewModel : ViewModel() {

    /**
     * Assigning any value, null included, triggers fetchData.
     */
    var navigationItem: NavigationItem? = null
        set(value) {
            field = value
            fetchData()
        }

    /**
     * Holds the banner URL and the paired items; the URL is read from navigationItem when the
     * response arrives, not when the fetch starts.
     */
    var collectionSubItemsDataLiveData = MutableLiveData<CollectionSubItemsData>()
    var loadingLiveData = MutableLiveData<Boolean>()

    private fun fetchData() {
        loadingLiveData.postValue(true)

        val subItems = navigationItem?.subItems
        subItems?.let {
            val collectionIds = arrayListOf<Long>()
            // Ids keep sub item order with null ids skipped, and the success callback repeats the
            // same filter so that response indexes line up with sub items.
            subItems.mapNotNullTo(collectionIds) { it.collectionId }
            ShopifyCollectionsDataSource.getCollectionsWithProducts(
                collectionIds,
                success = { responses ->
                    loadingLiveData.postValue(false)
                    val bannerUrl = navigationItem?.imageUrl
                    val items = responses.mapIndexed { index, collection ->
                        val subItemItem = subItems.filter { it.collectionId != null }[index]
                        // Each response is paired with the sub item at the same index among those with an id.
                        return@mapIndexed CollectionItem(collection, subItemItem)
                    }
                    collectionSubItemsDataLiveData.value = CollectionSubItemsData(bannerUrl, items)
                },
                failure = { ex ->
                    loadingLiveData.postValue(false)
                    Log.e("CollectionList", ex.localizedMessage, ex)
                })
        }
    }
}
