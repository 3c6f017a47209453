/*
 * Searches products with a Shopify storefront query in pages of eight and uses the last product
 * cursor of each response to fetch the next page. The cursor is state shared across calls: a fresh
 * search clears it, each successful response replaces it, and a blank cursor means no more pages.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.dataSources.shopify.products.ProductQueries
import co.belvirex.app.utils.extensions.getLastProductCursor
import co.belvirex.app.utils.extensions.getProductsItems
import com.shopify.buy3.Storefront

object ShopifySearchDataSource : SearchDataSourceInterface {

    override val isEnabled: Boolean = true

    private const val defaultProductLimit = 8

    var cursor: String? = null

    val canFetchMoreResults: Boolean
        get() = !cursor.isNullOrBlank()

    override fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        // With no cursor left, a next-page request ends at once with an empty list and returns no
        // request object.
        if (nextPage && !canFetchMoreResults) {
            success(listOf())
            return null
        }

        // A new search drops the old cursor so the query starts from the first page.
        if (!nextPage)
            cursor = null

        return CancellableQueryGraphCallAdapter(
            ShopifyHelper.observableCall(
                ProductQueries.searchProductsQuery(
                    searchTerm,
                    defaultProductLimit,
                    cursor
                ),
                {
                    // Set the cursor
                    cursor = it.shop.getLastProductCursor()

                    // send items back
                    success(it.shop.getProductsItems())
                },
                {
                    searchProductsFailure(error, it)
                }
            )
        )
    }
}
