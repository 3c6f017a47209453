/*
 * Dashboard block that shows a block's collections in a paging carousel. At construction it
 * attaches the adapter, a PagerSnapHelper and the circle indicator to the recycler view. On each
 * block change it pushes the block, fill flag and collections into the adapter and refreshes the
 * indicator.
 */
package co.belvirex.app.main.dashboard.viewholders.collectionsCarousel

import android.support.v7.widget.PagerSnapHelper
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager

import kotlinx.android.synthetic.main.item_dashboard_collections_carousel.view.*

class DashboardCollectionsCarouselViewHolder(
    glideManager: RequestManager,
    itemsClickListener: ItemsClickListener,
    parent: ViewGroup) :
    BlockViewHolder(parent, R.layout.item_dashboard_collections_carousel) {

    private val adapter: DashboardCollectionsCarouselAdapter = DashboardCollectionsCarouselAdapter(glideManager, itemsClickListener)

    init {
        setupRecyclerView()
    }

    override fun onBlockChange(block: SettingsBlock) {
        adapter.block = block
        adapter.imageFill = block.imageFill
        adapter.collections = block.collectionsObjects
        // Runs after the collections are set so that the indicator counts the new items.
        itemView.circleIndicator.forceUpdateItemCount()
    }

    private fun setupRecyclerView() {
        itemView.recyclerView.adapter = adapter

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(itemView.recyclerView)

        itemView.circleIndicator.setRecyclerView(itemView.recyclerView)
    }

}
