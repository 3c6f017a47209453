/*
 * Trailing cell of the single-collection carousel: the shared view-all holder, labelled with the
 * view collection string resource.
 */
package co.belvirex.app.main.dashboard.viewholders.singleCollectionCarousel

import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.utils.viewholders.ViewAllViewHolder

class DashboardSingleCollectionCarouselViewCollectionViewHolder(
    parent: ViewGroup
) : ViewAllViewHolder(
    parent = parent,
    labelRes = R.string.view_collection
)
