/*
 * Contract for each wishlist backend. The repository asks isEnabled to choose one. It caches the
 * WishList, possibly null, that add and remove pass to their listeners.
 */
package co.belvirex.app.utils.dataSources.wishlist

import co.belvirex.app.models.WishList
import com.shopify.buy3.Storefront

interface WishlistInterface {

    fun isEnabled(): Boolean

    fun fetchWishlist(success: (WishList) -> Unit, onError: ((Throwable) -> Unit))

    fun addItemToWishlist(customerId: String?, variant: Storefront.ProductVariant, product: Storefront.Product, listener: ((WishList?) -> Unit)?)

    fun removeVariantFromWishList(customerId: String?, variant: Storefront.ProductVariant, listener: ((WishList?) -> Unit)?)
}
