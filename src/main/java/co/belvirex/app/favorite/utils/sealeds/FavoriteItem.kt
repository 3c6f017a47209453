/*
 * Models the two kinds of row in the favourites list, and each kind carries the view type constant
 * that the adapter switches on.
 */
package co.belvirex.app.favorite.utils.sealeds

import co.belvirex.app.utils.pokos.ProductWithVariantId

sealed class FavoriteItem(val viewType: Int) {

    companion object {
        const val SHARE = 0
        const val ITEM = 1
    }

    class Share : FavoriteItem(SHARE)
    class Item(val productWithVariantId: ProductWithVariantId) : FavoriteItem(ITEM)
}
