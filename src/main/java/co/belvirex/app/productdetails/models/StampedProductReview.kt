/*
 * Gson model of a review summary holding a total, an average rating and a list of reviews.
 * toProductReview converts it into the app's ProductReview.
 */
package co.belvirex.app.productdetails.models

import co.belvirex.app.models.ProductReview
import co.belvirex.app.models.Review

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StampedProductReview(
    @SerializedName("total") @Expose val total: Int,
    @SerializedName("rating") @Expose val averageRating: Float,
    @SerializedName("data") @Expose val reviews: List<StampedReview>
) {

    /**
     * Copies total and rating unchanged and maps each StampedReview to a Review field by field,
     * keeping the order. An empty list gives empty reviews.
     */
    fun toProductReview() = ProductReview(
        total = total,
        averageRating = averageRating,
        reviews = reviews.map { stampedReview ->
            Review(
                title = stampedReview.title,
                user = stampedReview.user,
                content = stampedReview.content,
                score = stampedReview.score
            )
        }
    )
}
