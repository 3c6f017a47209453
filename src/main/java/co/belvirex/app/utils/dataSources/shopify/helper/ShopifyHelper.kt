/*
 * Holds the single GraphClient and wraps its query and mutation calls. deliver turns each
 * GraphCallResult into the callback with the response data or the failure with a GraphError.
 * setupClient builds the client and records the shop domain, and calling it again replaces both
 * for later calls. The retry variants enqueue with a RetryHandler whose predicate decides for each
 * result whether to try again.
 */
package co.belvirex.app.utils.dataSources.shopify.helper

import android.content.Context
import co.belvirex.app.utils.BelvirexConfiguration
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphClient
import com.shopify.buy3.GraphError
import com.shopify.buy3.MutationGraphCall
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.RetryHandler
import com.shopify.buy3.Storefront

/**
 * The Storefront client of the loaded app. Every call answers on the main thread; a call made
 * before setupClient returns null and answers nothing.
 */
object ShopifyHelper {

    private const val DEFAULT_RETRY_COUNT = 10
    private const val DEFAULT_RETRY_DELAY = 1000L

    private var graphClient: GraphClient? = null

    /**
     * The shop's myshopify domain, for example "sampleshop.myshopify.com".
     */
    var shopifyDomain: String? = null
        private set

    fun setupClient(context: Context) {
        val app = BelvirexConfiguration.app
        val domain = "${app?.shopifyStore}.myshopify.com"
        shopifyDomain = domain
        // The app's shopifyApiKey is sent as the Storefront access token for this domain.
        graphClient = GraphClient.builder(context).shopDomain(domain).accessToken(app?.shopifyApiKey ?: "").build()
    }

    fun observableCall(query: Storefront.QueryRootQuery, callback: (Storefront.QueryRoot) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall? {
        // Returns the enqueued call so the caller can cancel it; the answer is routed through
        // deliver.
        return graphClient?.queryGraph(query)?.enqueue { deliver(it, callback, failure) }
    }

    fun mutationObservableCall(query: Storefront.MutationQuery, callback: (Storefront.Mutation) -> Unit, failure: (GraphError) -> Unit): MutationGraphCall? {
        return graphClient?.mutateGraph(query)?.enqueue { deliver(it, callback, failure) }
    }

    fun observableCallWithRetry(query: Storefront.QueryRootQuery, retryWhen: (GraphCallResult<Storefront.QueryRoot>) -> Boolean, success: (Storefront.QueryRoot) -> Unit): QueryGraphCall? {
        // Uses DEFAULT_RETRY_COUNT, here 10, as maxAttempts, with the default delay.
        return observableCallWithRetry(query, buildRetryHandler(DEFAULT_RETRY_COUNT, retryWhen = retryWhen), success)
    }

    /**
     * The last answer goes to success once the retries end; a call that still fails then is dropped.
     */
    fun observableCallWithRetry(query: Storefront.QueryRootQuery, retryHandler: RetryHandler<Storefront.QueryRoot>, success: (Storefront.QueryRoot) -> Unit): QueryGraphCall? {
        return graphClient?.queryGraph(query)?.enqueue(retryHandler) { deliver(it, success, {}) }
    }

    /**
     * delayMs defaults to DEFAULT_RETRY_DELAY, 1000 ms.
     */
    fun buildRetryHandler(maxAttempts: Int, delayMs: Long = DEFAULT_RETRY_DELAY, retryWhen: (GraphCallResult<Storefront.QueryRoot>) -> Boolean): RetryHandler<Storefront.QueryRoot> {
        return RetryHandler(maxAttempts, delayMs, retryWhen)
    }

    /**
     * A Success whose response carries no data becomes a GraphError.Unknown failure, so callback
     * only ever receives non-null data.
     */
    private fun <T> deliver(result: GraphCallResult<T>, callback: (T) -> Unit, failure: (GraphError) -> Unit) {
        when (result) {
            is GraphCallResult.Success -> result.response.data?.let(callback) ?: failure(GraphError.Unknown())
            is GraphCallResult.Failure -> failure(result.error)
        }
    }
}
