/*
 * Builds each query with CollectionQueries and runs it through ShopifyHelper.observableCall,
 * giving a callback that unpacks the response and passing the caller's failure straight on. The
 * list methods return nothing, while the two find methods return the call handle from
 * observableCall. Where a lookup can yield a node that is not a collection, that case is reported
 * as GraphError.Unknown.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.asBase64
import com.shopify.buy3.GraphError
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront

object ShopifyCollectionsDataSource: CollectionsDataSourceInterface {

    /**
     * Flattens the connection's edges into their nodes, in the order the response gives.
     */
    override fun getCollectionsWithProducts(success: (List<Storefront.Collection>) -> Unit, failure: (GraphError) -> Unit) {
        val query = CollectionQueries.queryForCollectionsWithProducts()
        ShopifyHelper.observableCall(
            query = query,
            callback = { success(it.collections.edges.map { edge -> edge.node }) },
            failure = failure)
    }

    override fun getCollectionsWithProducts(ids: List<Long>, limit:Int?, success: (List<Storefront.Collection>) -> Unit, failure: (GraphError) -> Unit) {
        // Shopify expects base64-encoded global IDs
        val listOfIds = ids.map { "gid://shopify/Collection/$it".asBase64() }
        val query = CollectionQueries.queryForCollectionsWithProducts(listOfIds, limit ?: 3)
        // Results come back as generic nodes, and each one is cast to Collection. An ID that names
        // no collection gives a null node, and the call then fails.
        ShopifyHelper.observableCall(
                query = query,
                callback = { success(it.nodes.map { node -> node as? Storefront.Collection ?: return@observableCall failure(GraphError.Unknown()) }) },
                failure = failure)
    }

    /**
     * collectionId is passed on as given, not wrapped or encoded as in the list method; a node
     * that is not a Collection is reported as GraphError.Unknown.
     */
    override fun findCollectionById(collectionId: String, success: (Storefront.Collection) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall? {
        val query = CollectionQueries.queryForCollectionWithProducts(collectionId, 10)
        return ShopifyHelper.observableCall(
                query = query,
                callback = { (it.node as? Storefront.Collection)?.let(success) ?: failure(GraphError.Unknown()) },
                failure = failure
        )
    }

    /**
     * collectionByHandle goes to success without the type check that findCollectionById applies.
     */
    override fun findCollectionByHandle(collectionHandle: String, success: (Storefront.Collection) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall? {
        val query = CollectionQueries.queryForCollectionWithProductsByHandle(collectionHandle, 10)
        return ShopifyHelper.observableCall(
            query = query,
            callback = { success(it.collectionByHandle) },
            failure = failure
        )
    }

}
