/*
 * Contract for recording a viewed variant and for reading the recorded items back through success
 * or failure callbacks.
 */
package co.belvirex.app.utils.repositories.recentlyviewed

import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.shopify.buy3.Storefront

interface RecentlyViewedRepositoryInterface {

    fun saveItem(variant: Storefront.ProductVariant)

    /**
     * The items come newest first.
     */
    fun getItems(onSuccess: (List<ProductWithVariantId>) -> Unit, onFailure: (Throwable) -> Unit)
}
