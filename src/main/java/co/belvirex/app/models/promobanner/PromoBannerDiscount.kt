/*
 * Gson-bound discount amount and its type string; a missing JSON key leaves its property null.
 */
package co.belvirex.app.models.promobanner

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromoBannerDiscount(
    @SerializedName("discount")
    @Expose
    var discount: Double? = null,
    @SerializedName("discountType")
    @Expose
    var discountType: String? = null
)
