package co.belvirex.app.models.instantSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * id is the raw Shopify product id.
 */
data class InstantSearchProduct(
    @Expose
    @SerializedName("id")
    val id: String
)
