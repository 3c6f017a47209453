package co.belvirex.app.models.foursixty

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * remoteId is the raw Shopify product id; price is a decimal string.
 */
class FourSixtyProduct(
    @Expose @SerializedName("remote_id") val remoteId: String?,
    @Expose @SerializedName("image_url") val imageUrl: String?,
    @Expose @SerializedName("name") val name: String?,
    @Expose @SerializedName("price") val price: String?
)
