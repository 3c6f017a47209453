/*
 * Gson model of one review. The reviewer's name sits in a nested user object, so mapping reads it
 * through user.displayName, while the other fields copy straight into Review.
 */
package co.belvirex.app.productdetails.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class YotpoReview(
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("user")
    val user: YotpoUserReview,
    @Expose
    @SerializedName("content")
    val content: String,
    @Expose
    @SerializedName("verified_buyer")
    val verifiedBuyer: Boolean,
    @Expose
    @SerializedName("score")
    val score: Float,
) : Serializable
