/*
 * Fetches product reviews from the Stamped integration over Retrofit, taking the API key from the
 * stored integration settings and the shop domain from ShopifyHelper. The enabled state and the
 * key both come from getIntegration, so every call rereads the integration settings. Posting is
 * unsupported: canPostReview is false and postReview returns null.
 */
package co.belvirex.app.productdetails.utils.dataSources.productreview

import co.belvirex.app.productdetails.utils.services.StampedProductReviewService
import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.helpers.safeLet

import com.shopify.buy3.Storefront

object StampedProductReviewDataSource : ProductReviewDataSourceInterface {

    override fun isEnabled(): Boolean {
        return getIntegration()?.enabled ?: false
    }

    override fun fetchProductReview(productId: String,
                                    success: (ProductReview) -> Unit,
                                    error: ((Throwable?) -> Unit)?) {
        val integration = getIntegration()
        // The integration key and the Shopify domain are both passed to safeLet, and its block
        // builds the client and sends the request with them.
        safeLet(integration?.key, ShopifyHelper.shopifyDomain) { apiKey, shopifyDomain ->
            RetrofitHelper.createClient(baseUrl = IntegrationsValues.STAMPED.url)
                    ?.create(StampedProductReviewService::class.java)
                    ?.getReview(apiKey, shopifyDomain, productId)
                    ?.runService({
                        success(it.toProductReview())
                    }, error)
        }
    }

    override val canPostReview: Boolean = false

    // Posting reviews is not supported for Stamped, so no request is ever returned.
    override fun postReview(review: Review, product: Storefront.Product, success: () -> Unit, error: ((Throwable?) -> Unit)?): CancellableRequest? {
        // no-op
        return null
    }

    private fun getIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.STAMPED)
    }
}
