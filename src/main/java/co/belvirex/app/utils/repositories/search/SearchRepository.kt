/*
 * Chooses a search backend each time it is needed and forwards product searches to it. None of the
 * choice is cached, so a change to any enable flag or to the loaded app's store takes effect on
 * the next call.
 */
package co.belvirex.app.utils.repositories.search

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.search.AlgoliaDataSource
import co.belvirex.app.utils.dataSources.search.AlgoliaUrbanPlanetDataSource
import co.belvirex.app.utils.dataSources.search.InstantSearchDataSource
import co.belvirex.app.utils.dataSources.search.SearchDataSourceInterface
import co.belvirex.app.utils.dataSources.search.ShopifySearchDataSource
import com.shopify.buy3.Storefront

object SearchRepository : SearchRepositoryInterface {
    /**
     * These flags are read on every use, so they follow the app loaded now (also after an app
     * switch).
     */
    private val isInstantSearchEnabled: Boolean get() = InstantSearchDataSource.isEnabled
    private val isAlgoliaEnabled get() = AlgoliaDataSource.isEnabled
    private val isUrbanPlanetAlgoliaEnabled get() = AlgoliaUrbanPlanetDataSource.isEnabled
    /**
     * When no app is loaded, the comparison is null == "urbanplanet", which is false.
     */
    private val isUrbanPlanet get() = BelvirexConfiguration.app?.shopifyStore == "urbanplanet"


    /**
     * The checks run in priority order. With both instant search and Algolia enabled,
     * InstantSearchDataSource wins. The Urban Planet source needs its flag and the "urbanplanet"
     * store together; otherwise the code falls through to plain Algolia, then Shopify.
     */
    override val dataSource: SearchDataSourceInterface
        get() = when {
            isInstantSearchEnabled -> InstantSearchDataSource
            isUrbanPlanetAlgoliaEnabled && isUrbanPlanet -> AlgoliaUrbanPlanetDataSource
            isAlgoliaEnabled -> AlgoliaDataSource
            else -> ShopifySearchDataSource
        }

    override fun searchProducts(searchTerm: String,
                                nextPage: Boolean,
                                success: (List<Storefront.Product>) -> Unit,
                                error: ((Throwable?) -> Unit)?): CancellableRequest? {
        // The source is chosen again per call, so a nextPage request goes to whichever backend is
        // selected now.
        return dataSource.searchProducts(searchTerm, nextPage, success, error)
    }

}
