/*
 * Runs ProductQueries through ShopifyHelper and shapes the QueryRoot for callers: a list of
 * products, one product, or, for collection pages, the root itself. Single-product lookups turn a
 * missing node into a GraphError.Unknown failure, so their success callback always receives a
 * product.
 */
package co.belvirex.app.utils.dataSources.shopify.products

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import com.shopify.buy3.GraphError
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

object ShopifyProductsDataSource : ProductsDataSourceInterface {

    override fun findProductsById(ids: List<String>, onProductsFound: (List<Storefront.Product>) -> Unit, onProductsNotFound: (GraphError) -> Unit): QueryGraphCall? {
        return ShopifyHelper.observableCall(ProductQueries.productsByIdQuery(ids), { root ->
            onProductsFound(root.nodes.mapNotNull { it as? Storefront.Product })
        }, onProductsNotFound)
    }

    override fun findProductById(id: String, success: (Storefront.Product) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall? {
        return ShopifyHelper.observableCall(ProductQueries.productByIdQuery(id), { root ->
            (root.node as? Storefront.Product)?.let(success) ?: failure(GraphError.Unknown("No product $id"))
        }, failure)
    }

    /**
     * A null productByHandle, where no product has that handle, fails with the handle in the
     * message.
     */
    override fun findProductByHandle(handle: String, success: (Storefront.Product) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall? {
        return ShopifyHelper.observableCall(ProductQueries.productByHandleQuery(handle), { root ->
            root.productByHandle?.let(success) ?: failure(GraphError.Unknown("No product $handle"))
        }, failure)
    }

    override fun getProductsForCollection(id: ID, limit: Int, lastCursor: String?, filter: String?, sortKey: Storefront.ProductCollectionSortKeys?, isReverse: Boolean, filterTags: List<String>?, success: (Storefront.QueryRoot) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall? {
        // With null or empty filterTags, the page is the collection's own product list with its
        // sort; otherwise it comes from a shop-wide tag search, which takes only the search term,
        // limit and cursor.
        val query = if (filterTags.isNullOrEmpty()) {
            ProductQueries.collectionProductsQuery(id, limit, lastCursor, sortKey, isReverse)
        } else {
            // Example: filter "Shorts" with tags A and B searches "tag:Shorts AND (tag:A OR tag:B)".
            val tagsTerm = filterTags.joinToString(" OR ", "(", ")") { "tag:$it" }
            // With a null filter only the tag group remains; for example, tags A and B give
            // "(tag:A OR tag:B)".
            ProductQueries.searchProductsQuery(listOfNotNull(filter?.let { "tag:$it" }, tagsTerm).joinToString(" AND "), limit, lastCursor)
        }
        return ShopifyHelper.observableCall(query, success, failure)
    }
}
