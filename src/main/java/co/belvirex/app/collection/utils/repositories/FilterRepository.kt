/*
 * Forwards filter-category and product requests to one of four filter data sources, chosen again
 * on every access by checking enable flags in a fixed order. The chosen source does all the work.
 * This object only passes arguments through and returns the source's cancellable handle.
 * canFetchMoreProducts reads from that same current source.
 */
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
     * These flags are read on every access, so they follow the app loaded now (also after an app
     * switch).
     */
    private val isUrbanPlanetAlgoliaEnabled get() = UrbanPlanetAlgoliaFilterDataSource.isEnabled
    private val isInstantSearchEnabled get() = InstantSearchFilterDataSource.isEnabled
    private val isChubbiesEnabled get() = ChubbiesShopifyFilterDataSource.isEnabled

    /**
     * Precedence runs from top to bottom. If both the Algolia and InstantSearch flags are set, the
     * Algolia source wins. ShopifyFilterDataSource is the fallback when no flag is set.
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
     * Follows whichever source is selected at read time, so the value can come from a different
     * source than the last fetch if a flag changed in between.
     */
    override val canFetchMoreProducts: Boolean
        get() = dataSource.canFetchMoreProducts

    override fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        return dataSource.getFilterCategories(collection, success, error)
    }

    override fun getCollectionProducts(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        // Delegates to the source's getCollectionProductsIds, passing nextPage through unchanged
        // so the source handles paging.
        return dataSource.getCollectionProductsIds(filterQuery, nextPage, success, error)
    }
}
