/*
 * Contract shared by the search sources, each taking a term and a next-page flag, reporting
 * results through callbacks, optionally returning a cancellable request and telling whether it is
 * enabled.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import com.shopify.buy3.Storefront

interface SearchDataSourceInterface {


    /**
     * Perform search with given searchTerm and enqueue success/error callbacks
     *
     */
    fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: (searchResults: List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest?

    val isEnabled: Boolean
}
