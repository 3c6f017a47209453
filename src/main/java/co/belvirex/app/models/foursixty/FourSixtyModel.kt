package co.belvirex.app.models.foursixty

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One Instagram post: its image and the products tagged on it.
 */
class FourSixtyModel(
    @Expose @SerializedName("main_image_url") val mainImageUrl: String?,
    @Expose @SerializedName("links") val links: List<FourSixtyLink>
)
