package co.belvirex.app.utils.listeners

import android.view.View
import com.shopify.buy3.Storefront

/**
 * Clicks on the items of product and collection lists; implementers override the ones their lists
 * produce.
 */
interface ItemsClickListener {
    fun onProductClicked(product: Storefront.Product) {}
    fun onProductVariantClicked(product: Storefront.Product, variantId: String?) {}
    fun onCollectionClicked(collection: Storefront.Collection) {}
    fun onWebPageClick(url: String) {}
    fun onSearchClicked(view: View, hint: String?) {}
}
