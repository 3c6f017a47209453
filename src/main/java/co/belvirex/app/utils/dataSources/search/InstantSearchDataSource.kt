/*
 * Runs product search through the instant-search integration over Retrofit, turns the returned
 * item ids into product ids and passes them to the shared success and failure helpers. The
 * integration settings are read again on each access. A page counter kept across calls drives
 * paging, and the returned strategy wraps the call so the caller can cancel it.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.services.InstantSearchService
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy
import com.shopify.buy3.Storefront

object InstantSearchDataSource: SearchDataSourceInterface {

    /**
     * Last page that arrived; it changes only in the success callback.
     */
    private var pageNum: Int = 1

    /**
     * Search stays off unless the integration is enabled and has a key, a store id and a domain.
     */
    override val isEnabled: Boolean
        get() = instantSearch?.enabled == true && instantSearch?.key != null && instantSearch?.instantSearchFields?.storeId != null && instantSearch?.instantSearchFields?.domain != null

    private val instantSearch: Integration?
        get() = IntegrationsValues.getIntegration(IntegrationsValues.INSTANT_SEARCH)

    override fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {

        // Without a key, no request is made and null is returned.
        instantSearch?.key?.let { key ->
            // The page is only counted once it arrives, so a failed page is asked for again.
            val page = if (nextPage) pageNum + 1 else 1

            val call = RetrofitHelper.createClient(IntegrationsValues.INSTANT_SEARCH.url)?.create(InstantSearchService::class.java)?.searchProducts(
                searchTerm,
                instantSearch?.instantSearchFields?.storeId ?: "",
                key,
                page
            )

            val strategy = CancellableRequestStrategy(CancellableCallAdapter(call))

            // After page 3 has arrived, a next-page search asks for page 4 and stores it only on
            // success, while a fresh search asks for page 1.
            call?.runService(success = { result ->
                pageNum = page
                searchProductsSuccess(result.items.orEmpty().map { RawIdHelper.toProductId(it.id) }, strategy, success, error)
            }, error = {
                searchProductsFailure(error, it)
            })

            return strategy
        } ?: return null
    }

}
