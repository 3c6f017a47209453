/*
 * Gson model of one entry in product_reviews, with JSON rating mapped to score. It is
 * Serializable, so it can go through Java serialization.
 */
package co.belvirex.app.productdetails.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TrustSpotReview(
    @Expose
    @SerializedName("rating")
    val score: Float,
    @Expose
    @SerializedName("customer_name")
    val displayName: String,
    @Expose
    @SerializedName("comments")
    val content: String,
) : Serializable
