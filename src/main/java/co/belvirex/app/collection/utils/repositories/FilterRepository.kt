package co.belvirex.app.collection.utils.repositories

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.utils.datasources.ChubbiesShopifyFilterDataSource
import co.belvirex.app.collection.utils.datasources.FilterDataSourceInterface
import co.belvirex.app.collection.utils.datasources.InstantSearchFilterDataSource
import co.belvirex.app.collection.utils.datasources.ShopifyFilterDataSource
import co.belvirex.app.collection.utils.datasources.UrbanPlanetAlgoliaFilterDataSource
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import com.shopify.buy3.Storefront

object FilterRepository: FilterRepositoryInterface {

    /**
     * These flags are copied once, when the object initializes, so later changes to isEnabled are
     * not seen here.
     */
    private var isUrbanPlanetAlgoliaEnabled = UrbanPlanetAlgoliaFilterDataSource.isEnabled
    private var isInstantSearchEnabled = InstantSearchFilterDataSource.isEnabled
    private var isChubbiesEnabled = ChubbiesShopifyFilterDataSource.isEnabled

    /**
     * The first enabled source wins, so the order of these branches sets priority. Shopify is the
     * fallback when none is enabled. This is re-evaluated on every access.
     */
    private val dataSource: FilterDataSourceInterface
        get() = when {
            isUrbanPlanetAlgoliaEnabled -> {
                UrbanPlanetAlgoliaFilterDataSource
            }
            isInstantSearchEnabled -> {
                InstantSearchFilterDataSource
            }
            isChubbiesEnabled -> {
                ChubbiesShopifyFilterDataSource
            }
            else -> {
                ShopifyFilterDataSource
            }
        }

    /**
     * Follows whichever data source is currently chosen.
     */
    override val canFetchMoreProducts: Boolean
        get() = dataSource.canFetchMoreProducts

    override fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable) -> Unit)?
    ): CancellableRequest? {
        return dataSource.getFilterCategories(collection, success, error)
    }

    override fun getCollectionProducts(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable) -> Unit)?
    ): CancellableRequest? {
        return dataSource.getCollectionProductsIds(filterQuery, nextPage, success, error)
    }
}
