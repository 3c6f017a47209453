/*
 * Turns a FilterQuery into one Shopify search string and passes it to ShopifySearchDataSource,
 * which also holds the paging state. Subclasses supply only the title term through buildTitleTag,
 * while filter categories come from the app settings, not from the collection.
 */
package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableDummyRequestAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.search.ShopifySearchDataSource

import com.shopify.buy3.Storefront

abstract class BaseShopifyFilterDataSource : FilterDataSourceInterface {
    /**
     * Delegates to ShopifySearchDataSource, the object that runs every search here, so paging is
     * tracked there and not in this class.
     */
    override val canFetchMoreProducts: Boolean
        get() = ShopifySearchDataSource.canFetchMoreResults

    override fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)?,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        // Calls success before returning, ignores collection and never calls error; missing
        // settings give an empty list.
        success?.invoke(BelvirexConfiguration.settings?.filterCategories ?: listOf())
        return CancellableDummyRequestAdapter()
    }

    override fun getCollectionProductsIds(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        val finalSearchTerm = buildFinalSearchTerm(filterQuery)

        return ShopifySearchDataSource.searchProducts(finalSearchTerm, nextPage, success, error)
    }

    /**
     * Example: title term tag:Shorts with filters A and B gives "tag:Shorts AND (tag:A OR tag:B)".
     * Null parts are skipped.
     */
    private fun buildFinalSearchTerm(filterQuery: FilterQuery): String {
        val searchTerms: MutableList<String> = mutableListOf()

        buildTitleTag(filterQuery)?.let { searchTerms.add(it) }

        filterQuery.filterCategories?.map { it.filters }?.let {
            // Categories are flattened, so the tags of every category are OR-ed together in one
            // group, not grouped per category.
            val filtersSearchTerm = it.flatten().joinToString(" OR ", "(", ")") { filter -> "tag:${filter.tag}" }
            searchTerms.add(filtersSearchTerm)
        }

        // The title term and the filter group are AND-ed, and with one part present no AND
        // appears.
        return searchTerms.joinToString(separator = " AND ")
    }

    abstract fun buildTitleTag(filterQuery: FilterQuery): String?
}
