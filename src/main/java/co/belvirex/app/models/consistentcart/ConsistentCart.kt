package co.belvirex.app.models.consistentcart

import co.belvirex.app.models.app.CartItemRep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The stored cart of one email; items is empty when nothing was stored for it.
 */
class ConsistentCart(
    @Expose @SerializedName("email") val email: String?,
    @Expose @SerializedName("items") val items: List<CartItemRep>?
)
