/*
 * Reuses the featured-products grid view holder to show one product variant, and reports taps on
 * the cell to the listener along with the bound product.
 */
package co.belvirex.app.favorite.utils.viewholders

import android.view.ViewGroup

import co.belvirex.app.favorite.utils.sealeds.FavoriteItem
import co.belvirex.app.utils.adapters.FeaturedProductsGridItemViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setWidthAsHalf
import co.belvirex.app.utils.listeners.FavoriteListener
import co.belvirex.app.utils.pokos.ProductWithVariantId

import com.bumptech.glide.RequestManager

class FavoriteItemViewHolder(glideManager: RequestManager,
                             parent: ViewGroup,
                             listener: FavoriteListener) : FeaturedProductsGridItemViewHolder(glideManager, parent) {

    /**
     * Setting a product redraws the cell through setupVariantView, while setting null only clears
     * the field, so the previous content stays on screen and taps are ignored.
     */
    var item: ProductWithVariantId? = null
        set(value) {
            field = value
            value?.let {
                setupVariantView(it.product, variantId = it.variantId)
            }
        }

    init {
        itemView.setWidthAsHalf()
        itemView.setSafeOnClickListener {
            // Reads item at tap time, so a recycled holder reports the product it was most
            // recently bound to.
            item?.let {
                listener.onItemClick(it)
            }
        }
    }

    fun bind(item: FavoriteItem.Item?) {
        this.item = item?.productWithVariantId
    }
}
