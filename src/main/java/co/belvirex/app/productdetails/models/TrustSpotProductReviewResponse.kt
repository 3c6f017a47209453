/*
 * Holds a review payload parsed by Gson and converts it into the app's shared ProductReview model.
 * The summary fields and each entry of product_reviews are copied through toProductReview. The
 * error field is never read during that conversion.
 */
package co.belvirex.app.productdetails.models

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TrustSpotProductReviewResponse(
    @Expose
    @SerializedName("error")
    val error: String,
    @Expose
    @SerializedName("average_rating")
    val averageRating: Float,
    @Expose
    @SerializedName("review_count")
    val reviewCount: Int,
    @Expose
    @SerializedName("product_reviews")
    val reviews: List<TrustSpotReview>,
) {
    fun toProductReview(): ProductReview = ProductReview(
        total = reviewCount,
        averageRating = averageRating,
        reviews = reviews.map {
            // This source supplies no title or verified flag, so every mapped Review gets a blank
            // title and verifiedBuyer false.
            Review(
                title = "",
                displayName = it.displayName,
                content = it.content,
                score = it.score,
                verifiedBuyer = false,
            )
        },
    )
}
