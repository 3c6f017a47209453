/*
 * Callbacks for an item click with its product and variant, and for share.
 */
package co.belvirex.app.utils.listeners

import co.belvirex.app.utils.pokos.ProductWithVariantId

interface FavoriteListener {
    fun onItemClick(productWithVariantId: ProductWithVariantId)
    fun onShareClick()
}
