/*
 * Describes what screens can ask of the wishlist: whether it is enabled, items resolved to
 * products, whether a product and variant pair is in the list, add, remove, and dropping cached
 * data. The add and remove listeners default to null, so callers may ignore the updated list.
 */
package co.belvirex.app.utils.dataSources.wishlist

import co.belvirex.app.models.WishList
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.shopify.buy3.Storefront

interface WishListRepositoryInterface {

    fun isWishListEnabled(): Boolean

    fun getWishListItems(success: ((List<ProductWithVariantId>) -> Unit), onError: ((Throwable) -> Unit))

    fun clearData()

    fun checkInList(productId: String, variantId: String, listener: (Boolean) -> Unit)

    fun addItemToWishList(customerId: String?, variant: Storefront.ProductVariant, product: Storefront.Product, listener: ((WishList?) -> Unit)? = null)

    fun removeVariantFromWishList(customerId: String?, variant: Storefront.ProductVariant, listener: ((WishList?) -> Unit)? = null)

}
