/*
 * Dashboard block that shows the products of a block's first collection in a grid, along with that
 * collection's title and a View all link. The adapter is attached once at construction and
 * refilled on every block change.
 */
package co.belvirex.app.main.dashboard.viewholders.featuredProductsGrid

import co.belvirex.app.R
import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.adapters.FeaturedProductsGridAdapter
import co.belvirex.app.utils.extensions.getFilteredTitle
import co.belvirex.app.utils.extensions.getProductsItems
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager

import android.view.ViewGroup

import kotlinx.android.synthetic.main.item_dashboard_featured_products_grid.view.*

class DashboardFeaturedProductsGridViewHolder(glideManager: RequestManager, private val itemsClickListener: ItemsClickListener, parent: ViewGroup)
    : BlockViewHolder(parent, R.layout.item_dashboard_featured_products_grid) {

    private val adapter = FeaturedProductsGridAdapter(glideManager, itemsClickListener)

    init {
        setupRecyclerView()
    }

    override fun onBlockChange(block: SettingsBlock) {

        adapter.block = block

        // Only the first collection is shown. With none, the list is empty, the title is null and
        // View all does nothing.
        val collection = block.collectionsObjects.firstOrNull()

        adapter.imageFill = block.imageFill
        // The elvis covers both a missing collection and a null product list, so products left
        // from a previous block are cleared.
        adapter.products = collection?.getProductsItems() ?: listOf()

        itemView.collectionTitle.text = collection?.getFilteredTitle()
        // The listener is replaced on each block change and captures this block's collection, not
        // a later one.
        itemView.viewAll.setSafeOnClickListener {
            collection?.let { itemsClickListener.onCollectionClicked(it) }
        }

    }

    private fun setupRecyclerView() {
        itemView.recyclerView.adapter = adapter
    }

}
