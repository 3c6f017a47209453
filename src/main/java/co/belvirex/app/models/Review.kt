package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One review as the review screens show it. The review sources name the reviewer displayName and
 * the write-review form names it reviewerName, with rating and reviewerEmail; the two secondary
 * constructors take those names, so every review is read as user, score and email.
 */
data class Review(
    @SerializedName("title") @Expose val title: String,
    @SerializedName("user") @Expose val user: String,
    @SerializedName("content") @Expose val content: String,
    @SerializedName("score") @Expose val score: Float,
    @SerializedName("verified_buyer") @Expose val verifiedBuyer: Boolean = false,
    @SerializedName("email") @Expose val email: String? = null
) : Serializable {

    constructor(title: String, displayName: String, content: String, score: Float, verifiedBuyer: Boolean) :
            this(title, displayName, content, score, verifiedBuyer, null)

    constructor(title: String, reviewerName: String, content: String, rating: Float, reviewerEmail: String) :
            this(title, reviewerName, content, rating, false, reviewerEmail)
}
