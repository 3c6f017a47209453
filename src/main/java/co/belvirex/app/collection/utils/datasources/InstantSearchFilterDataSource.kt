/*
 * Supplies filter categories and filtered product lists for a collection from a remote search
 * service, then turns the returned product ids into Shopify products. Each public entry point
 * builds a deferred action. If no cache key has been requested yet, it first fetches one and then
 * runs the action, whether that fetch succeeded or failed. The returned CancellableRequestStrategy
 * has its inner request replaced at each stage: key fetch, then search call, then Shopify lookup.
 * The singleton keeps the cache key, a fetched flag, the page number and a more-results flag
 * across calls, and a logout event clears the cache state.
 */
package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.models.InstantSearchFilterCategoryResponse
import co.belvirex.app.collection.models.InstantSearchFilteredProductsResponse
import co.belvirex.app.collection.utils.services.InstantSearchService
import co.belvirex.app.models.settings.Filter
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.strategyPatterns.CancellableRequestStrategy

import com.shopify.buy3.Storefront

import java.net.URLEncoder

import retrofit2.Call

@Suppress("LocalVariableName")
object InstantSearchFilterDataSource : FilterDataSourceInterface {

    /**
     * Set from the size of the last Shopify lookup: true when it returned products. A failed
     * search call sets it back to false.
     */
    private var canFetchMoreResults = false
    /**
     * Stays null when the key fetch fails. Read by the category action each time it runs, so it
     * sees the value stored by a fetch that completed just before.
     */
    private var cacheKey: Int? = null
    /**
     * Number of the last page whose products were delivered, starting at 1.
     */
    private var pageNum = 1
    /**
     * Stops a failed key fetch from being repeated on every request until a logout resets it.
     */
    private var alreadyFetchedCacheKey = false

    override val canFetchMoreProducts: Boolean
        get() = canFetchMoreResults

    private fun getIntegration(): Integration? =
        IntegrationsValues.getIntegration(IntegrationsValues.INSTANT_SEARCH)

    /**
     * Calls getIntegration for every check, so it reflects the current integration settings each
     * time it is read.
     */
    override val isEnabled: Boolean get() =
        getIntegration()?.enabled == true &&
                getIntegration()?.instantSearchFields != null &&
                getIntegration()?.instantSearchFields?.storeId != null &&
                getIntegration()?.instantSearchFields?.domain != null &&
                getIntegration()?.key != null

    override fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        val cancellableRequest = CancellableRequestStrategy()
        val actionFetchCategories = buildActionFetchCategories(
            collection,
            cancellableRequest,
            success,
            error
        )

        // The cache key is fetched once; the action runs whether that fetch succeeds or fails.
        if (cacheKey == null && alreadyFetchedCacheKey.not()) {
            // Cancelling the outer request reaches the key fetch until the action stores its own
            // call in the same slot.
            cancellableRequest.cancellableRequest = CancellableRequestStrategy(
                fetchCacheKey({ actionFetchCategories() }, { actionFetchCategories() })
            )
        } else {
            actionFetchCategories()
        }
        return cancellableRequest
    }

    override fun getCollectionProductsIds(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        val cancellableRequest = CancellableRequestStrategy()
        val actionFetchProducts = buildActionFetchProducts(
            filterQuery,
            nextPage,
            cancellableRequest,
            success,
            error
        )

        if (cacheKey == null && alreadyFetchedCacheKey.not()) {
            cancellableRequest.cancellableRequest = CancellableRequestStrategy(
                fetchCacheKey({ actionFetchProducts() }, { actionFetchProducts() })
            )
        } else {
            actionFetchProducts()
        }
        return cancellableRequest
    }

    /**
     * A missing store id or key is sent as an empty string. Both outcomes set the fetched flag
     * before calling back, so the deferred action and later requests skip the fetch. The adapter
     * wraps a null call if client creation failed.
     */
    private fun fetchCacheKey(success: () -> Unit, error: ((Throwable?) -> Unit)?): CancellableRequest {
        val mRetrofit = RetrofitHelper.createClient("https://api.instantsearchplus.com/")
        val mApiService = mRetrofit?.create(InstantSearchService::class.java)

        val shopifyUrl = "instantsearchplus.myshopify.com"
        val storeId = getIntegration()?.instantSearchFields?.storeId ?: ""
        val key = getIntegration()?.key ?: ""
        val format = "json"

        val cacheKeyResponse = mApiService?.getCacheKey(
            shopifyUrl,
            storeId,
            key,
            format
        )
        cacheKeyResponse?.runService(
            success = {
                alreadyFetchedCacheKey = true
                cacheKey = it.cacheKey
                success()
            },
            error = {
                alreadyFetchedCacheKey = true
                error?.invoke(it)
            }
        )
        return CancellableCallAdapter(cacheKeyResponse)
    }

    /**
     * The returned lambda builds a fresh client and call each time it runs. Nothing is sent until
     * a caller invokes it.
     */
    private fun buildActionFetchCategories(
        collection: Storefront.Collection,
        cancellableRequestStrategy: CancellableRequestStrategy?,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable?) -> Unit)?
    ) : (() -> Call<InstantSearchFilterCategoryResponse>?) {
        return {
            val _api_key = getIntegration()?.key ?: ""
            // A handle of "shoes" becomes "%2Fcollections%2Fshoes", because URLEncoder
            // percent-encodes the slashes.
            val _collectionIdUrl = URLEncoder.encode("/collections/${collection.handle}", "utf-8")
            val mRetrofit = RetrofitHelper.createClient("https://premium-fnova-dot-acp-magento.appspot.com/")
            val mApiService = mRetrofit?.create(InstantSearchService::class.java)

            val _id = getIntegration()?.instantSearchFields?.storeId
            val _showEmptyFacet = 1
            val _api = 2
            val _collectionListCacheKey = cacheKey

            val filterCategories = mApiService?.getFilterCategories(
                _api,
                _id,
                _api_key,
                RawIdHelper.rawId(collection),
                _collectionIdUrl,
                _showEmptyFacet,
                _collectionListCacheKey
            )

            // Stored before the call starts, so cancelling the outer request reaches this call
            // instead of the finished key fetch.
            cancellableRequestStrategy?.cancellableRequest = CancellableCallAdapter(filterCategories)

            filterCategories?.runService<InstantSearchFilterCategoryResponse>(
                success = {
                    success?.invoke(facetsToFilters(it.facets))
                },
                error = error
            )
            // The lambda's value is the call itself; both callers discard it.
            filterCategories
        }
    }

    private fun buildActionFetchProducts(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        cancellableRequestStrategy: CancellableRequestStrategy?,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ) : (() -> Unit?) {
        return {
            val _api_key = getIntegration()?.key ?: ""

            val mRetrofit = RetrofitHelper.createClient("https://premium-fnova-dot-acp-magento.appspot.com/")
            val mApiService = mRetrofit?.create(InstantSearchService::class.java)

            val _id = getIntegration()?.instantSearchFields?.storeId
            // A new query restarts at page 1 and each next-page request asks for the page after the
            // last one delivered; pageNum is only updated once its products arrive, so a failed page
            // is asked for again.
            val _page = if (nextPage) pageNum + 1 else 1
            val _api = 0
            // Without a collection, the category id is sent as an empty string.
            val _categoryId = filterQuery.collection?.let { RawIdHelper.rawId(it) } ?: ""
            val _filters = buildNarrow(filterQuery)
            val _limitPerPage = 18

            val call = mApiService?.getFilteredProductsIds(
                _api,
                _id,
                _api_key,
                _categoryId,
                _page,
                _filters,
                _limitPerPage
            )

            // Nested in another strategy here, unlike the category path, which stores the adapter
            // directly.
            cancellableRequestStrategy?.cancellableRequest = CancellableRequestStrategy(CancellableCallAdapter(call))
            call?.runService<InstantSearchFilteredProductsResponse>(
                success = { response ->
                    val productsIds = response.items.map { RawIdHelper.toProductId(it.id) }
                    cancellableRequestStrategy?.cancellableRequest =
                        CancellableQueryGraphCallAdapter(
                        ShopifyProductsDataSource.findProductsById(
                            productsIds,
                            {
                                // Only an empty page ends pagination, so one extra request follows
                                // the true last page.
                                canFetchMoreResults = it.isNotEmpty()
                                updatePageNum(nextPage)
                                success.invoke(it)
                            },
                            { error?.invoke(it) }
                        )
                    )
                },
                error = {
                    canFetchMoreResults = false
                    error?.invoke(it)
                }
            )
        }
    }

    /**
     * Each outer entry is one facet list. A String entry sets the title, with the last one
     * winning. A List entry holds option lists, and from each option with at least two elements
     * only the first is used. For example, ["Color", [["Red", 4], ["Blue", 2]]] yields category
     * "Color" with filters Red and Blue. A null facet yields a category with an empty title and no
     * filters.
     */
    private fun facetsToFilters(facets: List<List<*>?>?) : List<FilterCategory> {
        val filterCategories = mutableListOf<FilterCategory>()
        facets?.forEach {
            val filters = mutableListOf<Filter>()
            var title: String? = ""
            it?.forEach { facet ->
                if (facet is String) {
                    title = facet
                    // This label returns from the inner forEach only, so scanning moves on to the
                    // next element of the same facet.
                    return@forEach
                }

                if (facet is List<*>) {
                    facet.forEach { filter ->
                        if (filter is List<*> && filter.size >= 2) {
                            val filterText = filter.firstOrNull() as? String ?: ""
                            filters.add(Filter(filterText, "", filterText))
                        }
                    }
                }
            }
            // The match is case-sensitive, so titles containing "Price" are dropped, but "price"
            // is kept.
            if (title?.contains("Price") != true) {
                filterCategories.add(
                    FilterCategory(title ?: "", filters)
                )
            }
        }
        return filterCategories
    }

    /**
     * Each selected filter becomes a pair of category title and filter title. Color with Red and
     * Blue gives [["Color","Red"], ["Color","Blue"]], since joinToString separates with ", ". A
     * null category list gives "", and an empty one gives "[]".
     */
    private fun buildNarrow(query: FilterQuery) : String {
        val filterCategories = query.filterCategories
        return filterCategories?.let {
            val filters = mutableListOf<String>()
            filterCategories.forEach { category ->
                val filter = category.filters.map {
                    "[\"${category.title}\",\"${it.title}\"]"
                }
                filters.addAll(filter)
            }
            return@let "[${filters.joinToString()}]"
        } ?: ""
    }

    /**
     * Runs only after Shopify returns products. With pageNum 3, a next-page success sets 4, while
     * a new query resets it to 1.
     */
    private fun updatePageNum(nextPage: Boolean) {
        pageNum = if (nextPage) pageNum+1 else 1
    }

    /**
     * Registered once when the object is first used. After a logout, the next request fetches a
     * new cache key.
     */
    init {
        PreferencesHelper.logoutEvent.observeForever {
            cacheKey = null
            alreadyFetchedCacheKey = false
        }
    }
}
