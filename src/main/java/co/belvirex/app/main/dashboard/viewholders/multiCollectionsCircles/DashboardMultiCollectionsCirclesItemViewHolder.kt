/*
 * Binds one collection into a circle item: its title from getFilteredTitle, and its image loaded
 * through the shared Glide RequestManager. The holder also calls setWidthPercentage with 40 on the
 * whole item view. setupView runs on every bind, so a recycled view has every value rewritten.
 */
package co.belvirex.app.main.dashboard.viewholders.multiCollectionsCircles

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.getFilteredTitle
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.setWidthPercentage
import co.belvirex.app.utils.extensions.urlWithSize

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.item_dashboard_multi_collections_circles_item.view.*

class DashboardMultiCollectionsCirclesItemViewHolder(
    private val glideManager: RequestManager,
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_dashboard_multi_collections_circles_item)) {

    fun setupView(collection: Storefront.Collection) {
        with(itemView) {
            itemTitle.text = collection.getFilteredTitle()
            // A collection with no image passes null instead of a sized URL.
            itemImage.setUrlWithOwner(glideManager, collection.image?.urlWithSize(500))
            setWidthPercentage(40)
        }
    }
}
