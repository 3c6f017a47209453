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
     * These flags are read once, when the object is first used; later changes to a source's
     * isEnabled are not seen here.
     */
    private var isInstantSearchEnabled: Boolean = InstantSearchDataSource.isEnabled
    private var isAlgoliaEnabled = AlgoliaDataSource.isEnabled
    private var isUrbanPlanetAlgoliaEnabled = AlgoliaUrbanPlanetDataSource.isEnabled
    /**
     * False when no app configuration is loaded.
     */
    private val isUrbanPlanet = BelvirexConfiguration.app?.shopifyStore == "urbanplanet"


    /**
     * Order sets precedence: instant search wins over every Algolia source, and the Urban Planet
     * source is picked only for that store.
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
        return dataSource.searchProducts(searchTerm, nextPage, success, error)
    }

}
