package co.belvirex.app.models

import co.belvirex.app.utils.helpers.RawIdHelper
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One wish-listed variant. The ids are raw Shopify ids; fullProductId is the product's Storefront id.
 */
data class WishItem(
    @SerializedName("handle")
    @Expose
    val handle: String,
    @SerializedName("product_id")
    @Expose
    val productId: String,
    @SerializedName("variant_id")
    @Expose
    val variantId: String) {

    val fullProductId: String
        get() = RawIdHelper.toProductId(productId)
}
