package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The reviews of one product, whichever review service they came from.
 */
data class ProductReview(
    @SerializedName("total") @Expose val total: Int,
    @SerializedName("average_rating") @Expose val averageRating: Float,
    @SerializedName("reviews") @Expose val reviews: List<Review>
) : Serializable
