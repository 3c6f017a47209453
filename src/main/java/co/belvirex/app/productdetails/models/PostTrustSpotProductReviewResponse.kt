/*
 * Gson model of a review-post response whose only field is a nullable error text.
 */
package co.belvirex.app.productdetails.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PostTrustSpotProductReviewResponse constructor(
    @SerializedName("error") @Expose val error: String?
)
