package co.belvirex.app.utils.dataSources.shopify.products

import com.shopify.buy3.GraphError
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

interface ProductsDataSourceInterface {
    /**
     * Ids are full Storefront ids; products come back in the order of the ids, and ids that name
     * no product are left out.
     */
    fun findProductsById(ids: List<String>, onProductsFound: (List<Storefront.Product>) -> Unit, onProductsNotFound: (GraphError) -> Unit): QueryGraphCall?
    fun findProductById(id: String, success: (Storefront.Product) -> Unit, failure: (GraphError) -> Unit = {}): QueryGraphCall?
    fun findProductByHandle(handle: String, success: (Storefront.Product) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall?

    /**
     * One page of the collection's products. With filter tags the page comes from the shop's
     * products carrying those tags, so success gets a QueryRoot whose shop holds the page;
     * otherwise its node is the collection.
     */
    fun getProductsForCollection(id: ID, limit: Int, lastCursor: String?, filter: String?, sortKey: Storefront.ProductCollectionSortKeys?, isReverse: Boolean, filterTags: List<String>?, success: (Storefront.QueryRoot) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall?
}
