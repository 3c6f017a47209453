/*
 * Middle layer of the nested payload. Gson fills bottomline into productReview and the reviews
 * array into reviews, and toProductReview reads both.
 */
package co.belvirex.app.productdetails.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class YotpoResponse(
    @Expose
    @SerializedName("bottomline")
    val productReview: YotpoProductReview,
    @Expose
    @SerializedName("reviews")
    val reviews: List<YotpoReview>,
)
