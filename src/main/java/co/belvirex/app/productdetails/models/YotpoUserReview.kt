/*
 * Gson model of the nested user object. Its only field, display_name, becomes the Review's
 * displayName.
 */
package co.belvirex.app.productdetails.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class YotpoUserReview(
    @Expose
    @SerializedName("display_name")
    val displayName: String,
) : Serializable
