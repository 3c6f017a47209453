/*
 * Fetches product reviews from the Yotpo integration with a Retrofit client whose base URL carries
 * the integration key as a path segment. isEnabled and the key both come from the stored YOTPO
 * integration settings. Reviews are read-only: canPostReview is false and postReview returns null.
 */
package co.belvirex.app.productdetails.utils.dataSources.productreview

import co.belvirex.app.productdetails.utils.services.YotpoProductReviewService
import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService

import com.shopify.buy3.Storefront

object YotpoProductReviewDataSource : ProductReviewDataSourceInterface {

    override fun isEnabled(): Boolean {
        return getIntegration()?.enabled ?: false
    }

    override fun fetchProductReview(productId: String,
                                    success: (ProductReview) -> Unit,
                                    error: ((Throwable?) -> Unit)?) {
        // The key is appended to the Yotpo URL with a trailing slash, which Retrofit needs on a
        // base URL so that relative endpoint paths resolve beneath the key segment.
        RetrofitHelper.createClient(baseUrl = "${IntegrationsValues.YOTPO.url}${getIntegration()?.key}/")
                ?.create(YotpoProductReviewService::class.java)
                ?.getReview(productId = productId)
                ?.runService({
                    // The response is mapped to the shared ProductReview model before it is passed
                    // to success.
                    success(it.toProductReview())
                }, error)
    }

    override val canPostReview: Boolean = false

    // Posting reviews is not supported for Yotpo, so no request is ever returned.
    override fun postReview(review: Review, product: Storefront.Product, success: () -> Unit, error: ((Throwable?) -> Unit)?): CancellableRequest? {
        // no-op
        return null
    }

    private fun getIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.YOTPO)
    }
}
