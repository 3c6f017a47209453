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
     * Each flag is read once, when this object is first used; later changes to a data source's
     * isEnabled are not seen here.
     */
    private var isTrustSpotEnabled = TrustSpotProductReviewDataSource.isEnabled
    private var isYotpoEnabled = YotpoProductReviewDataSource.isEnabled
    private var isStampedEnabled = StampedProductReviewDataSource.isEnabled

    override val isEnabled: Boolean
        get() = dataSource != null

    override val canPostReview: Boolean
        get() = dataSource?.canPostReview == true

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
        error: ((Throwable) -> Unit)?
    ) {
        // With no source enabled, neither callback is ever called.
        dataSource?.fetchProductReview(productId, success, error)
    }

    override fun postReview(
        review: Review,
        product: Storefront.Product,
        success: () -> Unit,
        error: ((Throwable) -> Unit)?
    ): CancellableRequest? {
        // Returns null without calling either callback when no source is enabled.
        return dataSource?.postReview(review, product, success, error)
    }

}
