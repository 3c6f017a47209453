package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The wish-list service answers every call with the customer's list after the call.
 */
class WishListResponse(
    @SerializedName("wishlist")
    @Expose
    val wishList: WishList?)
