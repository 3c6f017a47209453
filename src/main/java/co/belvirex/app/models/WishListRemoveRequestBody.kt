/*
 * The body of a remove call: one variant for one customer, under snake_case keys.
 */
package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WishListRemoveRequestBody (
    @SerializedName("customer_id")
    @Expose
    val customerId: String,
    @SerializedName("variant_id")
    @Expose
    val variantId: String)
