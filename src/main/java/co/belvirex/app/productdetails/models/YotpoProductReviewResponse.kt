/*
 * Top-level Gson model for a payload nested inside one response object. toProductReview flattens
 * that nesting into the shared ProductReview model.
 */
package co.belvirex.app.productdetails.models

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class YotpoProductReviewResponse(
    @Expose
    @SerializedName("response")
    val response: YotpoResponse,
) {
    /**
     * total and averageRating come from the bottomline summary rather than from the reviews list,
     * so total need not equal the number of mapped reviews.
     */
    fun toProductReview() = ProductReview(
        total = response.productReview.total,
        averageRating = response.productReview.averageRating,
        reviews = response.reviews.map {
            Review(
                title = it.title,
                displayName = it.user.displayName,
                content = it.content,
                score = it.score,
                verifiedBuyer = it.verifiedBuyer,
            )
        }
    )
}
