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

        // Only the first collection is shown. With none, nothing below runs, so the title,
        // products, fill and click handler keep the previous block's values.
        block.collectionsObjects.firstOrNull()?.let { collection ->

            adapter.imageFill = block.imageFill
            adapter.products = collection.getProductsItems()

            itemView.collectionTitle.text = collection.getFilteredTitle()
            // Replaced on every block change, so the tap opens the current collection.
            itemView.viewAll.setSafeOnClickListener {
                itemsClickListener.onCollectionClicked(collection)
            }

        }

    }

    private fun setupRecyclerView() {
        itemView.recyclerView.adapter = adapter
    }

}
