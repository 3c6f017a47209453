/*
 * Holds the customer, product and variant identifiers plus a handle for a wishlist request,
 * serialized by Gson under snake_case keys.
 */
package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WishListRequestBody (
    @SerializedName("customer_id")
    @Expose
    val customerId: String,
    @SerializedName("product_id")
    @Expose
    val productId: String,
    @SerializedName("variant_id")
    @Expose
    val variantId: String,
    @SerializedName("handle")
    @Expose
    val handle: String)
