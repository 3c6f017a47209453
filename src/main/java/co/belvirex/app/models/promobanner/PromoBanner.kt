/*
 * Holds a promo banner payload that Gson fills from JSON, with each property bound to its key by
 * @SerializedName. Every property is nullable and defaults to null, so a key missing from the JSON
 * leaves it null. Nested objects carry the colors, the discount, and the include and exclude
 * rules.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoBanner {

    @SerializedName("display_messaging")
    @Expose
    var displayMessaging: Boolean? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("calculate_price")
    @Expose
    var calculatePrice: Boolean? = null

    @SerializedName("colors")
    @Expose
    var colors: PromoBannerColor? = null

    @SerializedName("discount")
    @Expose
    var discount: PromoBannerDiscount? = null

    @SerializedName("include")
    @Expose
    var include: PromoBannerInclude? = null

    @SerializedName("exclude")
    @Expose
    var exclude: PromoBannerExclude? = null

    @SerializedName("stack")
    @Expose
    var stack: Boolean? = null

    /**
     * This key is camelCase, unlike the snake_case keys beside it, and must match the JSON
     * exactly.
     */
    @SerializedName("promoType")
    @Expose
    var promoType: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("buy")
    @Expose
    var buy: Int? = null

    @SerializedName("get")
    @Expose
    var get: String? = null

    @SerializedName("best_discount")
    @Expose
    var bestDiscount: Boolean? = null

    @SerializedName("regular_priced_only")
    @Expose
    var regularPricedOnly: Boolean? = null

}
