/*
 * Stores the wishlist on the device in PreferencesHelper.localWishlist, and reports it enabled
 * only when the LOCAL_WISHLIST integration exists and is enabled. Adding and removing both take a
 * mutable copy of the stored items and change it. They then write the whole wishlist back before
 * passing it to the listener. The customer id argument is not used, so one list serves the device.
 */
package co.belvirex.app.utils.dataSources.wishlist

import co.belvirex.app.models.WishItem
import co.belvirex.app.models.WishList
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.addAsFirst
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper

import com.shopify.buy3.Storefront.Product
import com.shopify.buy3.Storefront.ProductVariant

object LocalWishlistDataSource : WishlistInterface {

    private fun getLocalWishListIntegration(): Integration? {
        return IntegrationsValues.getIntegration(IntegrationsValues.LOCAL_WISHLIST)
    }

    override fun isEnabled(): Boolean {
        // A missing integration counts as disabled.
        return getLocalWishListIntegration()?.enabled ?: false
    }

    override fun fetchWishlist(success: (wishlist: WishList) -> Unit, onError: (throwable: Throwable) -> Unit) {
        try {
            success(PreferencesHelper.localWishlist)
        } catch (e: Exception) {
            // The caught exception is replaced by a fixed message.
            onError(Throwable("Error fetching local wishlist"))
        }
    }

    override fun addItemToWishlist(
        customerId: String?,
        variant: ProductVariant,
        product: Product,
        listener: ((WishList?) -> Unit)?
    ) {

        val items = getItems()
        // New entries go to the front, so the list reads newest first.
        items.addAsFirst(WishItem(product.handle, RawIdHelper.rawId(product), RawIdHelper.rawId(variant)))

        updateWishlist(items, listener)
    }

    override fun removeVariantFromWishList(customerId: String?, variant: ProductVariant, listener: ((WishList?) -> Unit)?) {
        val items = getItems()
        // Every entry with this variant id is removed, not just the first.
        items.removeAll { item -> item.variantId == RawIdHelper.rawId(variant) }

        updateWishlist(items, listener)
    }

    private fun getItems(): MutableList<WishItem> {
        return PreferencesHelper.localWishlist.items.toMutableList()
    }

    private fun updateWishlist(items: MutableList<WishItem>, listener: ((WishList?) -> Unit)?) {
        val wishlist = PreferencesHelper.localWishlist
        wishlist.items = items
        PreferencesHelper.localWishlist = wishlist

        listener?.invoke(wishlist)
    }
}
