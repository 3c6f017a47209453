package co.belvirex.app.models.consistentcart

import co.belvirex.app.models.app.CartItemRep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The cart of the customer with this email, in the shape the cart is stored on the device.
 */
class ConsistentCartRequest(
    @Expose @SerializedName("email") val email: String,
    @Expose @SerializedName("items") val items: List<CartItemRep>
)
