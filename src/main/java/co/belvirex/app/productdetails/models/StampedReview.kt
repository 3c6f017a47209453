/*
 * One parsed review. The JSON keys reviewTitle, author, reviewMessage and reviewRating map to the
 * fields that toProductReview copies.
 */
package co.belvirex.app.productdetails.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StampedReview(
    @SerializedName("reviewTitle") @Expose val title: String,
    @SerializedName("author") @Expose val user: String,
    @SerializedName("reviewMessage") @Expose val content: String,
    @SerializedName("reviewRating") @Expose val score: Float
)
