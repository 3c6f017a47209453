/*
 * Hosts a nested list of collection circles for one dashboard block. A single adapter is created
 * per view holder and attached in init. Each block change hands the block and its collection
 * objects to that same adapter, which then rebinds its items.
 */
package co.belvirex.app.main.dashboard.viewholders.multiCollectionsCircles

import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager

import kotlinx.android.synthetic.main.item_dashboard_multi_collections_circles.view.*

class DashboardMultiCollectionsCirclesViewHolder(
    glideManager: RequestManager,
    itemsClickListener: ItemsClickListener,
    parent: ViewGroup
) : BlockViewHolder(parent, R.layout.item_dashboard_multi_collections_circles) {

    override fun onBlockChange(block: SettingsBlock) {
        // The block is set before collections, whose setter triggers the rebind.
        adapter.block = block
        adapter.collections = block.collectionsObjects
    }

    /*
        ===== VARIABLES:
    */

    private val adapter = DashboardMultiCollectionsCirclesAdapter(
        glideManager,
        itemsClickListener)

    /*
        ---- INIT METHODS:
     */

    init {
        itemView.recyclerView.adapter = adapter
    }
}
