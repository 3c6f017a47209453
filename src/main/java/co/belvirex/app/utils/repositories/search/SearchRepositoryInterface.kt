/*
 * Declares the search contract: the backend in use and a paged product search that may return a
 * CancellableRequest and reports either the products or a nullable Throwable.
 */
package co.belvirex.app.utils.repositories.search

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import com.shopify.buy3.Storefront

interface SearchRepositoryInterface {

    val dataSource: SearchDataSourceInterface

    fun searchProducts(searchTerm: String,
                       nextPage: Boolean,
                       success: (List<Storefront.Product>) -> Unit,
                       error: ((Throwable?) -> Unit)?): CancellableRequest?
}
