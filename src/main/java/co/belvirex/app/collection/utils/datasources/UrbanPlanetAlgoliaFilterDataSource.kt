package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.AlgoliaFilterCategoryRequest
import co.belvirex.app.collection.models.AlgoliaFilterCategoryResponse
import co.belvirex.app.collection.models.AlgoliaFilteredProductsResponse
import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.utils.sealedclasses.UrbanPlanetColorFilter
import co.belvirex.app.collection.utils.services.AlgoliaService
import co.belvirex.app.models.settings.Filter
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.BelvirexConfiguration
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

/**
 * Urban Planet's filters from its Algolia index: the sizes found in the collection and the fixed
 * colour groups, in English or, for the French app, in French. A single shared instance, so the
 * page state is shared by every caller.
 */
object UrbanPlanetAlgoliaFilterDataSource : FilterDataSourceInterface {

    private const val productsPerPage = 8
    private var pageNum = 0
    private var numberOfPages = 0

    private val algolia: Integration?
        get() = IntegrationsValues.getIntegration(IntegrationsValues.ALGOLIA)

    // The same language choice as the Urban Planet search: this app id, or none, is English.
    private val isEnglish: Boolean
        get() = PreferencesHelper.appId.isNullOrEmpty() || PreferencesHelper.appId == "YOUR_BELVIREX_APP_ID"

    override val isEnabled: Boolean
        get() = algolia?.enabled == true && algolia?.key != null && algolia?.algoliaFields?.applicationId != null &&
                BelvirexConfiguration.app?.shopifyStore == "urbanplanet"

    override val canFetchMoreProducts: Boolean
        get() = pageNum + 1 < numberOfPages

    private fun service(): AlgoliaService? = RetrofitHelper
        .createClient("https://${algolia?.algoliaFields?.applicationId}-dsn.algolia.net/")
        ?.create(AlgoliaService::class.java)

    override fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        val call = service()?.getFilterCategories(
            algolia?.algoliaFields?.applicationId ?: "",
            algolia?.key ?: "",
            AlgoliaFilterCategoryRequest(collection.handle)
        )
        call?.runService<AlgoliaFilterCategoryResponse>(
            success = { response ->
                val facets = response.facets
                val sizes = if (isEnglish) facets.englishSizeOptions else facets.frenchSizeOptions
                val categories = listOf(
                    FilterCategory(if (isEnglish) "Size" else "Grandeur",
                        sizes.orEmpty().keys.map { Filter(it, if (isEnglish) "options.size" else "options.grandeur", it) }),
                    if (isEnglish) FilterCategory("Color", UrbanPlanetColorFilter.getEnglishFilters())
                    else FilterCategory("Couleur", UrbanPlanetColorFilter.getFrenchFilters())
                )
                success?.invoke(categories.filter { it.filters.isNotEmpty() })
            },
            error = error
        )
        return CancellableCallAdapter(call)
    }

    override fun getCollectionProductsIds(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        // The page is only counted once its products arrive, so a failed page is asked for again.
        val page = if (nextPage) pageNum + 1 else 0
        val call = service()?.getFilteredProductsIds(
            algolia?.algoliaFields?.applicationId ?: "",
            algolia?.key ?: "",
            AlgoliaFilterCategoryRequest(
                filterQuery.collection?.handle,
                buildQuery(filterQuery),
                hitsPerPage = productsPerPage,
                page = page
            )
        )
        val cancellableRequest = CancellableRequestStrategy(CancellableCallAdapter(call))
        call?.runService<AlgoliaFilteredProductsResponse>(
            success = { response ->
                numberOfPages = response.numberOfPages ?: 0
                val productsIds = response.hits.orEmpty().mapNotNull { hit -> hit.id?.let { RawIdHelper.toProductId(it) } }
                cancellableRequest.cancellableRequest = CancellableQueryGraphCallAdapter(
                    ShopifyProductsDataSource.findProductsById(productsIds, { pageNum = page; success(it) }, { error?.invoke(it) })
                )
            },
            error = {
                numberOfPages = 0
                error?.invoke(it)
            }
        )
        return cancellableRequest
    }

    /**
     * Appended to the request's filters: " AND (...)" for each category, its choices joined by OR.
     * A colour choice stands for the whole query of its colour group, a size for its option value,
     * e.g. " AND (options.size:M OR options.size:L) AND (options.color:Red OR options.color:Wine)".
     */
    private fun buildQuery(filterQuery: FilterQuery): String {
        return filterQuery.filterCategories.orEmpty().filter { it.filters.isNotEmpty() }.joinToString("") { category ->
            val colors = UrbanPlanetColorFilter.getFilterTypes(category.title)
            val terms = category.filters.map { filter ->
                colors.firstOrNull { it.toFilter().title == filter.title }?.query ?: "${filter.type}:\"${filter.value}\""
            }
            " AND (${terms.joinToString(" OR ")})"
        }
    }
}
