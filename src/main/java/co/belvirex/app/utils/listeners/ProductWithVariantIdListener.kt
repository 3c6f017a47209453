/*
 * Single callback for a product click, carrying the variant id alongside.
 */
package co.belvirex.app.utils.listeners

import co.belvirex.app.utils.pokos.ProductWithVariantId

interface ProductWithVariantIdListener {
    fun onProductClicked(productWithVariantId: ProductWithVariantId)
}
