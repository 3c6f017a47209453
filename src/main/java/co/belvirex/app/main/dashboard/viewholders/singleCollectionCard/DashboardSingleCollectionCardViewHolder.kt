/*
 * Shows the first collection of a dashboard block as a titled carousel of product cards with a
 * view-all action. The carousel's look is set once in init. Each block change builds a fresh
 * DashboardSingleCollectionCardAdapter for that block, fills it with the collection's products and
 * the imageFill flag, and attaches it.
 */
package co.belvirex.app.main.dashboard.viewholders.singleCollectionCard

import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.extensions.getFilteredTitle
import co.belvirex.app.utils.extensions.getProductsItems
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import kotlinx.android.synthetic.main.item_dashboard_single_collection_card.view.*

class DashboardSingleCollectionCardViewHolder(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
    parent: ViewGroup
) : BlockViewHolder(parent, R.layout.item_dashboard_single_collection_card) {

    init {
        setupRecyclerView()
    }

    override fun onBlockChange(block: SettingsBlock) {
        // Only the first collection is used. A block with none gives a null title, an empty
        // product list and a view-all tap that does nothing.
        val collection = block.collectionsObjects.firstOrNull()
        val productsItems = collection?.getProductsItems() ?: listOf()


        itemView.viewAll.setSafeOnClickListener {
            collection?.let {itemsClickListener.onCollectionClicked(it)  }
        }
        itemView.collectionTitle.text = collection?.getFilteredTitle()

        // A new adapter is built for each block because the adapter takes the block in its
        // constructor.
        val adapter = DashboardSingleCollectionCardAdapter(glideManager, itemsClickListener, block)
        adapter.products = productsItems
        adapter.imageFill = block.imageFill
        itemView.recyclerView.adapter = adapter

        // The carousel starts on the second product, at index 1, not the first.
        itemView.recyclerView.scrollToPosition(1)
    }

    private fun setupRecyclerView() {
        itemView.recyclerView.apply {
            setOffscreenItems(3)
            setOverScrollEnabled(true)

            // Items are scaled between 85% and 100% of their size, about their own centre.
            setItemTransformer(ScaleTransformer.Builder()
                .setMaxScale(1.0f)
                .setMinScale(0.85f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build())
        }
    }
}
