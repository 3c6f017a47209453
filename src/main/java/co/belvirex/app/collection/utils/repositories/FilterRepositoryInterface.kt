/*
 * Declares callback-based fetching of a collection's filter categories and of its filtered
 * products, each call returning a nullable handle for cancelling the request.
 */
package co.belvirex.app.collection.utils.repositories

import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import com.shopify.buy3.Storefront

interface FilterRepositoryInterface {

    val canFetchMoreProducts: Boolean

    /**
     * success defaults to null so callers may omit it. error has no default and must always be
     * passed, even if only as null.
     */
    fun getFilterCategories(
        collection: Storefront.Collection,
        success: ((List<FilterCategory>) -> Unit)? = null,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest?

    fun getCollectionProducts(
        filterQuery: FilterQuery,
        nextPage: Boolean,
        success: (List<Storefront.Product>) -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest?
}
