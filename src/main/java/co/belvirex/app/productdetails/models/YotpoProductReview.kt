/*
 * Gson model of the bottomline summary, holding the total review count and average score.
 * YotpoProductReviewResponse copies both into ProductReview.
 */
package co.belvirex.app.productdetails.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class YotpoProductReview(
    @Expose
    @SerializedName("total_review")
    val total: Int,
    @Expose
    @SerializedName("average_score")
    val averageRating: Float,
) : Serializable
