/*
 * Saves go straight to the stored list in PreferencesHelper; reads fetch all stored products in
 * one data-source call and pair them in stored order.
 */
package co.belvirex.app.utils.repositories.recentlyviewed

import co.belvirex.app.models.RecentlyViewedItem
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.shopify.buy3.Storefront

/**
 * Keeps the last viewed products on the device, one entry per product with the variant last seen.
 */
object RecentlyViewedRepository : RecentlyViewedRepositoryInterface {

    private const val MAX_ITEMS = 10

    override fun saveItem(variant: Storefront.ProductVariant) {
        val item = RecentlyViewedItem(RawIdHelper.rawId(variant.product), RawIdHelper.rawId(variant))
        // The item goes first, older entries for its product are dropped, then ten are kept:
        // saving B onto [A, B, C] gives [B, A, C].
        PreferencesHelper.recentlyViewedItems =
            (listOf(item) + PreferencesHelper.recentlyViewedItems.filter { it.productId != item.productId }).take(MAX_ITEMS)
    }

    override fun getItems(onSuccess: (List<ProductWithVariantId>) -> Unit, onFailure: (Throwable) -> Unit) {
        val items = PreferencesHelper.recentlyViewedItems
        // Items whose product the answer lacks are dropped, so fewer may come back than are
        // stored.
        ShopifyProductsDataSource.findProductsById(items.map { RawIdHelper.toProductId(it.productId) }, { products ->
            onSuccess(items.mapNotNull { item ->
                products.find { RawIdHelper.rawId(it) == item.productId }?.let { ProductWithVariantId(it, item.variantId) }
            })
        }, onFailure)
    }
}
