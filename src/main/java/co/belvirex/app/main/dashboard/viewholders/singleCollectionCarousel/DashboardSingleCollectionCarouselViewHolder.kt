/*
 * Binds a dashboard settings block to a layout holding a product list, a title and a View all
 * link, all driven by the block's first collection. Each call to onBlockChange builds a fresh
 * carousel adapter from that collection, the block and the shared click listener. It then swaps
 * that adapter into the list, sets the title and rewires the link to report the collection to the
 * listener.
 */
package co.belvirex.app.main.dashboard.viewholders.singleCollectionCarousel

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.extensions.getFilteredTitle
import co.belvirex.app.utils.extensions.getProductsItems
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener
import com.bumptech.glide.RequestManager

class DashboardSingleCollectionCarouselViewHolder(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
    parent: ViewGroup
) : BlockViewHolder(
    parent,
    R.layout.item_dashboard_single_collection_carousel
) {
    override fun onBlockChange(block: SettingsBlock) {
        // Only the first collection is shown. With no collections, the list is emptied, the title
        // is null and View all does nothing.
        val collection = block.collectionsObjects.firstOrNull()
        val adapter = collection?.let {
            // imageFill and products are set on the new adapter before it is attached below, so
            // the list first renders with both in place.
            DashboardSingleCollectionCarouselAdapter(glideManager, it, itemsClickListener, block).apply {
                imageFill = block.imageFill
                products = it.getProductsItems()
            }
        }

        itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        itemView.findViewById<TextView>(R.id.collectionTitle).text = collection?.getFilteredTitle()
        itemView.findViewById<TextView>(R.id.viewAll).setSafeOnClickListener { collection?.let { itemsClickListener.onCollectionClicked(it) } }
    }
}
