/*
 * A view holder for related-product carousel items that adds nothing to
 * BaseProductCarouselItemViewHolder and passes the request manager and parent straight through.
 */
package co.belvirex.app.productdetails.utils.viewHolders

import android.view.ViewGroup

import co.belvirex.app.utils.adapters.BaseProductCarouselItemViewHolder

import com.bumptech.glide.RequestManager

internal class RelatedProductViewHolder(glideManager: RequestManager, parent: ViewGroup) :
        BaseProductCarouselItemViewHolder(glideManager, parent)
