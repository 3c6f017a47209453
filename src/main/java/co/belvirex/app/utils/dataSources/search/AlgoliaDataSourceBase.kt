/*
 * Searches the shop's Algolia index using the integration's key, application id and index name.
 * The answer is parsed with Gson, and the hit ids are resolved to Shopify products through
 * searchProductsSuccess. Subclasses supply only buildQuery. The returned strategy's
 * cancellableRequest starts as the Algolia request, and searchProductsSuccess then replaces it
 * with the Shopify lookup.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.BuildConfig
import co.belvirex.app.collection.models.AlgoliaFilteredProductsResponse
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy
import com.algolia.search.saas.Client
import com.algolia.search.saas.Query
import com.google.gson.Gson
import com.shopify.buy3.Storefront

/**
 * Searches the shop's Algolia index with the query each source builds, then looks the hits up in
 * Shopify.
 */
abstract class AlgoliaDataSourceBase : SearchDataSourceInterface {

    val hitsPerPage = 20

    /**
     * The last page received, so a next page can follow it.
     */
    var latestPageResults: AlgoliaFilteredProductsResponse? = null

    private val algolia: Integration?
        get() = IntegrationsValues.getIntegration(IntegrationsValues.ALGOLIA)

    override val isEnabled: Boolean
        get() = algolia?.enabled == true && algolia?.key != null && algolia?.algoliaFields?.applicationId != null && algolia?.algoliaFields?.indexName != null

    abstract fun buildQuery(searchTerm: String, nextPage: Boolean): Query

    override fun searchProducts(
        searchTerm: String,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        // If any of these three settings is missing, the method returns null without searching.
        val key = algolia?.key ?: return null
        val applicationId = algolia?.algoliaFields?.applicationId ?: return null
        val indexName = algolia?.algoliaFields?.indexName ?: return null
        val strategy = CancellableRequestStrategy()

        // With LOCAL_SERVICES set, the client's https goes to the REST stand-in's host (stubs/rest-server)
        val client = if (BuildConfig.LOCAL_SERVICES.isEmpty()) Client(applicationId, key)
            else Client(applicationId, key, arrayOf(BuildConfig.LOCAL_SERVICES.substringAfter("://").trimEnd('/')))
        val request = client.getIndex(indexName).searchAsync(buildQuery(searchTerm, nextPage)) { content, exception ->
            if (content == null) {
                // A null content means the search produced no answer; the exception goes to error,
                // and only when a handler was passed.
                searchProductsFailure(error, exception)
            } else {
                val results = Gson().fromJson(content.toString(), AlgoliaFilteredProductsResponse::class.java)
                // Stored before the Shopify lookup starts, so it holds this page even if that
                // lookup fails.
                latestPageResults = results
                // Hits without an id are dropped; with no hits left, the lookup still runs, with
                // an empty id list.
                searchProductsSuccess(results.hits.orEmpty().mapNotNull { it.id?.let(RawIdHelper::toProductId) }, strategy, success, error)
            }
        }
        strategy.cancellableRequest = object : CancellableRequest {
            override fun cancel() = request.cancel()
        }
        return strategy
    }
}
