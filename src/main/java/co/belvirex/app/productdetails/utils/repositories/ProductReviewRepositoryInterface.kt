/*
 * Contract for product reviews: an enabled flag, a posting flag, a callback fetch by product id,
 * and a post returning a possibly null cancellable request.
 */
package co.belvirex.app.productdetails.utils.repositories

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

import com.shopify.buy3.Storefront

interface ProductReviewRepositoryInterface {
    val isEnabled: Boolean
    val canPostReview: Boolean

    fun fetchProductReviews(productId: String, success: (ProductReview) -> Unit, error: ((Throwable?) -> Unit)? = null)
    fun postReview(review: Review, product: Storefront.Product, success: () -> Unit, error: ((Throwable?) -> Unit)? = null): CancellableRequest?
}
