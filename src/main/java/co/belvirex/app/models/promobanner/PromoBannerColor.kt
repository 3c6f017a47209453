/*
 * Holds a promo banner's text and background colours as read with Gson, each with a fallback for
 * when the value is unset.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoBannerColor {

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("background")
    @Expose
    var background: String? = null

    /**
     * White text on black when the banner sets no colour.
     */
    val textOrFallback: String
        get() = text?.takeUnless { it.isBlank() } ?: "#FFFFFF"

    /**
     * A null or blank value, such as "  ", counts as unset here too and gives "#000000".
     */
    val backgroundOrFallback: String
        get() = background?.takeUnless { it.isBlank() } ?: "#000000"
}
