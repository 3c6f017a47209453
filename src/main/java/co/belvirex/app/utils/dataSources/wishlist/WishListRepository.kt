/*
 * Keeps one in-memory WishList and turns its items into Shopify products. On each call it picks a
 * backend: the Simplistic source first, then the local one, else none. Reads go through
 * getWishList, which returns the cached list or fetches and stores it. Add and remove put the list
 * their backend returns into the cache. clearData empties the cache, so the next read fetches
 * again.
 */
package co.belvirex.app.utils.dataSources.wishlist

import co.belvirex.app.models.WishList
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.shopify.buy3.Storefront

object WishListRepository : WishListRepositoryInterface {

    /**
     * Null means not loaded yet. Add and remove overwrite it with their backend's result, even
     * when that result is null.
     */
    private var wishList: WishList? = null
    /**
     * Both flags are read on use, so the loaded app decides the source.
     */
    private val isSimplisticEnabled get() = SimplisticDataSource.isEnabled()
    private val isLocalWishListEnabled get() = LocalWishlistDataSource.isEnabled()

    /**
     * When both sources are enabled, Simplistic wins. A null result makes every caller skip the
     * operation, and no callback fires.
     */
    private fun getDataSource(): WishlistInterface? {
        return when {
            isSimplisticEnabled -> SimplisticDataSource
            isLocalWishListEnabled -> LocalWishlistDataSource
            else -> null
        }
    }

    override fun isWishListEnabled(): Boolean {
        return isSimplisticEnabled || isLocalWishListEnabled
    }

    override fun getWishListItems(success: ((List<ProductWithVariantId>) -> Unit), onError: ((Throwable) -> Unit)) {
        getWishList ({
            fetchProductsFromWishlist(it, success, onError)
        }, onError)
    }

    override fun clearData() {
        wishList = null
    }

    override fun checkInList(productId: String, variantId: String, listener: (Boolean) -> Unit) {
        // No error callback is passed here. If the fetch fails, the listener is never called.
        getWishList({ wishList ->
            val inWishList = wishList.items.any {
                it.productId == productId && it.variantId == variantId
            }
            listener.invoke(inWishList)
        })
    }

    override fun addItemToWishList(customerId: String?, variant: Storefront.ProductVariant, product: Storefront.Product, listener: ((WishList?) -> Unit)?) {
        getDataSource()?.addItemToWishlist(customerId, variant, product) {
            wishList = it
            listener?.invoke(it)
        }
    }

    override fun removeVariantFromWishList(customerId: String?, variant: Storefront.ProductVariant, listener: ((WishList?) -> Unit)?) {
        getDataSource()?.removeVariantFromWishList(customerId, variant) {
            wishList = it
            listener?.invoke(it)
        }
    }

    // Uses the cached list if present, otherwise fetches it from the data source and caches it
    private fun getWishList(success: (WishList) -> Unit, onError: ((Throwable) -> Unit)? = null) {
        // If the cache is empty and getDataSource returns null, neither success nor onError is
        // called.
        wishList?.let { wishList ->
            success.invoke(wishList)
        } ?: run {
            getDataSource()?.fetchWishlist({ newWishList ->
                wishList = newWishList
                success.invoke(newWishList)
            }, { error ->
                onError?.invoke(error)
            })
        }
    }

    /**
     * The result keeps the order of the wishlist items. Items whose product did not come back are
     * dropped, and each item sharing a product gets its own entry. Example: items A/v1, B/v2, A/v3
     * with only A found give A/v1 then A/v3.
     */
    fun fetchProductsFromWishlist(wishList: WishList, success: (List<ProductWithVariantId>) -> Unit, onError: (Throwable) -> Unit) {
        val wishListItems = wishList.items
        val productIds = wishListItems.map { wishListItem -> wishListItem.fullProductId }
        ShopifyProductsDataSource.findProductsById(productIds, { products ->
            val result = mutableListOf<ProductWithVariantId>()
            wishListItems.forEach { item ->
                products.find {
                    // Matches the item's fullProductId against the string form of the product's
                    // id.
                    item.fullProductId == it.id.toString()
                }?.let { product ->
                    result.add(ProductWithVariantId(product, item.variantId))
                }
            }
            success(result)
        }, onError)
    }
}
