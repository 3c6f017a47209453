package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One choice of a filter category. For a configured Shopify filter the value is the product tag
 * it searches for.
 */
class Filter(
    @SerializedName("title")
    @Expose
    val title: String,
    @SerializedName("type")
    @Expose
    val type: String,
    @SerializedName("value")
    @Expose
    val value: String
) {

    @SerializedName("image")
    @Expose
    var image: String? = null

    var isSelected: Boolean = false

    val tag: String
        get() = value
}
