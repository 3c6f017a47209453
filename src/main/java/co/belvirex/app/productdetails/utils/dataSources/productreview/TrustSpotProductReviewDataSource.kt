/*
 * Reads and posts product reviews through the TrustSpot integration via Retrofit. Each request
 * builds a fresh client from the TRUST_SPOT base URL and takes its identifiers from the
 * integration settings: the mid field for fetching and the key for posting. Both paths treat a
 * non-blank error field in the response body as a failure, even when the HTTP call itself
 * completes.
 */
package co.belvirex.app.productdetails.utils.dataSources.productreview

import co.belvirex.app.productdetails.utils.services.TrustSpotProductReviewService
import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableCallAdapter
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService

import com.shopify.buy3.Storefront

object TrustSpotProductReviewDataSource : ProductReviewDataSourceInterface {

    override fun isEnabled(): Boolean {
        return getIntegration()?.enabled ?: false
    }

    override fun fetchProductReview(productId: String,
                                    success: (ProductReview) -> Unit,
                                    error: ((Throwable?) -> Unit)?) {
        RetrofitHelper.createClient(baseUrl = IntegrationsValues.TRUST_SPOT.url)
                ?.create(TrustSpotProductReviewService::class.java)
                ?.fetchProductReviews(mid = getIntegration()?.trustSpotFields?.mid ?: "", pId = productId)
                ?.runService({
                    // A reported error reaches the error callback as null, so its message is
                    // dropped.
                    if (it.error.isNotBlank()) {
                        error?.invoke(null)
                    } else {
                        success(it.toProductReview())
                    }
                }, error)
    }

    override val canPostReview: Boolean = true

    override fun postReview(review: Review, product: Storefront.Product, success: () -> Unit, error: ((Throwable?) -> Unit)?): CancellableRequest? {
        val call = RetrofitHelper.createClient(baseUrl = IntegrationsValues.TRUST_SPOT.url)
                ?.create(TrustSpotProductReviewService::class.java)
                ?.postProductReview(
                        apiKey = getIntegration()?.key ?: "",
                        pId = RawIdHelper.rawId(product),
                        score = review.score,
                        content = review.content,
                        user = review.user,
                        email = review.email ?: "")

        call?.runService({
            // Here the error field may be null; only a non-blank message counts as a failure, and
            // it is wrapped in an Exception for the error callback.
            if (it.error.isNullOrBlank()) {
                success()
            } else {
                error?.invoke(Exception(it.error))
            }
        }, error)

        // The adapter is returned even when no call was built, so callers get a non-null handle
        // from this source.
        return CancellableCallAdapter(callMadeCancellable = call)
    }

    private fun getIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.TRUST_SPOT)
    }
}
