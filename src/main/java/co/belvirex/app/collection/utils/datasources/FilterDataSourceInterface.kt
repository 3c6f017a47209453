package co.belvirex.app.collection.utils.datasources

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

import com.shopify.buy3.Storefront

/**
 * Contract for sources that supply filter categories and filtered product pages for a collection.
 * Paging is driven by the caller, who calls getCollectionProductsIds again with nextPage true
 * while canFetchMoreProducts holds. In getFilterCategories, success has a default but the later
 * error parameter does not, so omitting success requires naming error.
 */
interface FilterDataSourceInterface {
    /**
     * Indicates whether the filter data source is enabled.
     *
     * @return True if the data source is enabled, false otherwise.
     */
    val isEnabled: Boolean

    /**
     * Check if can fetch more products
     * @return returns true if can fetch more products by running `getCollectionProductsIds()` again
     */
    val canFetchMoreProducts: Boolean

    /**
     * Fetches the list of filter categories for a given collection.
     *
     * @param collection The collection for which to fetch the filter categories.
     * @param success An optional callback function to handle the list of filter categories received on success.
     * @param error An optional callback function to handle any errors that occur during the fetch operation.
     *
     * @return A CancellableRequest instance representing the ongoing request, or null if the request could not be initiated.
     */
    fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)? = null,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest?

    /**
     * Fetches product whose queries matches the FilterQuery.
     *
     * @param filterQuery The query to filter products by
     * @param nextPage Whether to fetch the next page of results.
     * @param success A callback function to handle the list of products received on success.
     * @param error An optional callback function to handle any errors that occur during the fetch operation.
     *
     * @return A CancellableRequest instance representing the ongoing request, or null if the request could not be initiated.
     */
    fun getCollectionProductsIds(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest?
}
