/*
 * Shows a block's collections as a row of circle items, one
 * DashboardMultiCollectionsCirclesItemViewHolder each. The owning view holder sets block and
 * collections, and assigning collections rebinds every item. A tap logs an analytics event when a
 * block is set, then passes the collection to the shared ItemsClickListener.
 */
package co.belvirex.app.main.dashboard.viewholders.multiCollectionsCircles

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

class DashboardMultiCollectionsCirclesAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener
) : RecyclerView.Adapter<DashboardMultiCollectionsCirclesItemViewHolder>() {


    /*
        ----- PROPERTIES:
    */

    var collections: List<Storefront.Collection> = listOf()
        set(value) {
            field = value
            // Any assignment, even of an equal list, redraws every item.
            notifyDataSetChanged()
        }

    /**
     * This is read when an item is tapped, not when it is bound, so a tap logs against whatever
     * block is set at that moment. When it is null, only the logging is skipped.
     */
    var block: SettingsBlock? = null


    /*
        ----- OVERRIDE METHODS:
    */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardMultiCollectionsCirclesItemViewHolder {
        return DashboardMultiCollectionsCirclesItemViewHolder(
            glideManager,
            parent
        )
    }

    override fun getItemCount(): Int {
        return collections.count()
    }

    override fun onBindViewHolder(holder: DashboardMultiCollectionsCirclesItemViewHolder, position: Int) {
        val collection = collections[position]
        holder.setupView(collection)
        // The listener is set again on every bind because a recycled holder may now show a
        // different collection.
        holder.itemView.setSafeOnClickListener {
            block?.let { block ->
                AnalyticsHelper.logMultipleCollectionsCirclesCollectionClicked(block, collection)
            }
            itemsClickListener.onCollectionClicked(collection)
        }
    }
}
