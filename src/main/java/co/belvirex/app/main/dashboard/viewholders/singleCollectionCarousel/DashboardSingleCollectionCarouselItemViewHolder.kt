/*
 * Product cell for the single-collection dashboard carousel; it adds nothing and hands Glide and
 * the parent to the shared base holder.
 */
package co.belvirex.app.main.dashboard.viewholders.singleCollectionCarousel

import android.view.ViewGroup
import co.belvirex.app.utils.adapters.BaseProductCarouselItemViewHolder
import com.bumptech.glide.RequestManager

class DashboardSingleCollectionCarouselItemViewHolder(
    glideManager: RequestManager,
    parent: ViewGroup
) : BaseProductCarouselItemViewHolder(glideManager, parent = parent)
