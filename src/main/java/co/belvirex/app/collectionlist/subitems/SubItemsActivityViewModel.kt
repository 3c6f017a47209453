/*
 * Loads the collections listed under a navigation item's sub items and publishes them, plus a
 * loading flag, through LiveData. Setting navigationItem runs fetchData, which collects the sub
 * items' collection ids and hands them to ShopifyCollectionsDataSource. On success, each returned
 * collection is wrapped with its sub item as a CollectionItem.
 */
package co.belvirex.app.collectionlist.subitems

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log

import co.belvirex.app.collectionlist.CollectionItem
import co.belvirex.app.models.settings.NavigationItem
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource

class SubItemsActivityViewModel : ViewModel() {

    /**
     * Every assignment, including a null one, starts a fetch immediately.
     */
    var navigationItem: NavigationItem? = null
        set(value) {
            field = value
            fetchData()
        }

    var collectionItemsLiveData = MutableLiveData<List<CollectionItem>>()
    /**
     * Posted true when a fetch starts and false when either callback runs.
     */
    var loadingLiveData = MutableLiveData<Boolean>()

    private fun fetchData() {
        loadingLiveData.postValue(true)

        val subItems = navigationItem?.subItems
        subItems?.let {
            val collectionIds = arrayListOf<Long>()
            // Sub items without a collectionId are dropped, so sub items A(5), B(null), C(7) give
            // ids [5, 7], and the second response pairs with C.
            subItems.mapNotNullTo(collectionIds) { it.collectionId }
            ShopifyCollectionsDataSource.getCollectionsWithProducts(
                collectionIds,
                success = { responses ->
                    loadingLiveData.postValue(false)
                    val items = responses.mapIndexed { index, collection ->
                        val subItemItem = subItems.filter { it.collectionId != null }[index]
                        // Each response is paired with the sub item with an id at the same index, so
                        // responses are expected in sub item order.
                        return@mapIndexed CollectionItem(collection, subItemItem)
                    }
                    collectionItemsLiveData.value = items
                },
                failure = { ex ->
                    loadingLiveData.postValue(false)
                    Log.e("CollectionList", ex.localizedMessage, ex)
                })
        }
    }
}
