/*
 * Defines the contract each review provider object fulfils: it reports whether it is enabled,
 * fetches a product's reviews through callbacks and, when canPostReview is true, posts a review
 * and returns a cancellable handle.
 */
package co.belvirex.app.productdetails.utils.dataSources.productreview

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

import com.shopify.buy3.Storefront

interface ProductReviewDataSourceInterface {

    fun isEnabled(): Boolean

    fun fetchProductReview(productId: String,
                           success: (ProductReview) -> Unit,
                           error: ((Throwable?) -> Unit)? = null)

    val canPostReview: Boolean

    /**
     * Returns null when no request was started.
     */
    fun postReview(review: Review,
                   product: Storefront.Product,
                   success: () -> Unit,
                   error: ((Throwable?) -> Unit)? = null): CancellableRequest?
}
