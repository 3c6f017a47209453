/*
 * The wish-list items, under the service's "items" key.
 */
package co.belvirex.app.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WishList(
    @SerializedName("items")
    @Expose
    var items: List<WishItem>)
