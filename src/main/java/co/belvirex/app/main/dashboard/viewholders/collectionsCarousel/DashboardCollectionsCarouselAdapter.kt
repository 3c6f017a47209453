/*
 * Shows a list of Storefront collections as carousel items, passing every item the shared
 * imageFill flag. Each item click logs analytics for the current block, if one is set, and then
 * hands the collection to the listener. Reassigning imageFill or collections redraws every row.
 */
package co.belvirex.app.main.dashboard.viewholders.collectionsCarousel

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

class DashboardCollectionsCarouselAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener
) : RecyclerView.Adapter<DashboardCollectionsCarouselItemViewHolder>() {

    /**
     * The block is read only when an item is clicked, so a null block skips analytics but still
     * forwards the click.
     */
    var block: SettingsBlock?  = null
    var imageFill: Boolean = true
    set(value) {
        field = value
        // Redraws all rows so that items already bound pick up the new scale.
        notifyDataSetChanged()
    }
    var collections: List<Storefront.Collection> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardCollectionsCarouselItemViewHolder {
        return DashboardCollectionsCarouselItemViewHolder(
            glideManager,
            parent
        )
    }

    override fun getItemCount() = collections.size

    override fun onBindViewHolder(holder: DashboardCollectionsCarouselItemViewHolder, position: Int) {
        val collection = collections[position]
        holder.setupView(collection, imageFill)
        // The listener is set again on each bind because holders are recycled. The lambda captures
        // the collection at this position.
        holder.itemView.setSafeOnClickListener {
            block?.let {
                AnalyticsHelper.logCollectionsCarouselCollectionClicked(block = it, collection = collection)
            }
            itemsClickListener.onCollectionClicked(collection)
        }
    }

}
