/*
 * Routes product review reads and writes to whichever of three review providers is turned on,
 * chosen again on every access. Each of isEnabled, canPostReview, fetching and posting goes
 * through the single dataSource choice. When no provider is enabled, every call does nothing: a
 * fetch runs neither callback and a post returns null.
 */
package co.belvirex.app.productdetails.utils.repositories

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import co.belvirex.app.productdetails.utils.dataSources.productreview.ProductReviewDataSourceInterface
import co.belvirex.app.productdetails.utils.dataSources.productreview.StampedProductReviewDataSource
import co.belvirex.app.productdetails.utils.dataSources.productreview.TrustSpotProductReviewDataSource
import co.belvirex.app.productdetails.utils.dataSources.productreview.YotpoProductReviewDataSource
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

import com.shopify.buy3.Storefront

object ProductReviewRepository : ProductReviewRepositoryInterface {

    /**
     * Each flag is read on every use, so a switch to another app's settings picks its review source.
     */
    private val isTrustSpotEnabled get() = TrustSpotProductReviewDataSource.isEnabled()
    private val isYotpoEnabled get() = YotpoProductReviewDataSource.isEnabled()
    private val isStampedEnabled get() = StampedProductReviewDataSource.isEnabled()

    override val isEnabled: Boolean
        get() = dataSource != null

    /**
     * False both when no source is enabled and when the chosen source cannot post.
     */
    override val canPostReview: Boolean
        get() = dataSource?.canPostReview == true

    /**
     * The order of the branches sets priority, so if TrustSpot and Yotpo are both enabled,
     * TrustSpot is used and Yotpo is ignored.
     */
    private val dataSource: ProductReviewDataSourceInterface?
        get() =
            when {
                isTrustSpotEnabled -> TrustSpotProductReviewDataSource
                isYotpoEnabled -> YotpoProductReviewDataSource
                isStampedEnabled -> StampedProductReviewDataSource
                else -> null
            }

    override fun fetchProductReviews(
        productId: String,
        success: (ProductReview) -> Unit,
        error: ((Throwable?) -> Unit)?
    ) {
        // With no source, neither success nor error is called, so a caller waiting on a callback
        // gets no reply.
        dataSource?.fetchProductReview(productId, success, error)
    }

    override fun postReview(
        review: Review,
        product: Storefront.Product,
        success: () -> Unit,
        error: ((Throwable?) -> Unit)?
    ): CancellableRequest? {
        return dataSource?.postReview(review, product, success, error)
    }

}
