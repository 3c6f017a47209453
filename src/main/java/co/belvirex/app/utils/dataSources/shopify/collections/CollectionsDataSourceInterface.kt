/*
 * Contract for loading Storefront collections by handle, by ID, or in bulk with their products,
 * reporting through callbacks with GraphError failures; the ID-list overload defaults its limit to
 * 3.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import com.shopify.buy3.GraphError
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

interface CollectionsDataSourceInterface {
    fun findCollectionByHandle(collectionHandle: String, success: (Storefront.Collection) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall?
    fun findCollectionById(collectionId: String, success: (Storefront.Collection) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall?
    fun getCollectionsWithProducts(ids: List<Long>, limit:Int? = 3, success: (List<Storefront.Collection>) -> Unit, failure: (GraphError) -> Unit)
    /**
     * Takes no IDs or limit.
     */
    fun getCollectionsWithProducts(success: (List<Storefront.Collection>) -> Unit, failure: (GraphError) -> Unit)
}
