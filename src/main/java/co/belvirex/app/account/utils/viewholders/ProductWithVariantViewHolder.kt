/*
 * Binds a product-and-variant pair into a carousel row: setting item stores it and, when it is not
 * null, passes its product and variant id to the base class's setupVariantView.
 */
package co.belvirex.app.account.utils.viewholders

import android.view.ViewGroup

import co.belvirex.app.utils.adapters.BaseProductCarouselItemViewHolder
import co.belvirex.app.utils.pokos.ProductWithVariantId

import com.bumptech.glide.RequestManager

class ProductWithVariantViewHolder(glideManager: RequestManager, parent: ViewGroup) : BaseProductCarouselItemViewHolder(glideManager, parent) {

    var item: ProductWithVariantId? = null
        set(value) {
            field = value
            // A null item is stored, but the views keep whatever they last showed.
            if(value != null){
                setupVariantView(
                    value.product,
                    variantId = value.variantId
                )
            }
        }

}
