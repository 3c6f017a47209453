/*
 * Shows a collection's products in a RecyclerView list, then one trailing cell that opens the
 * whole collection. getItemViewType maps each position to a view type, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder attaches click handlers. Each handler logs to
 * AnalyticsHelper and then calls itemsClickListener. Assigning products or imageFill redraws every
 * cell.
 */
package co.belvirex.app.main.dashboard.viewholders.singleCollectionCarousel

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

class DashboardSingleCollectionCarouselAdapter(private val glideManager: RequestManager,
                                               private val collection: Storefront.Collection,
                                               private val itemsClickListener: ItemsClickListener,
                                               private val block: SettingsBlock) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to each product holder's setupProductView; changing it rebinds all visible cells.
     */
    var imageFill: Boolean = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * An empty list hides the trailing collection cell as well, because getItemCount returns 0.
     */
    var products: List<Storefront.Product> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (SingleCollectionCarouselViewType.fromInt(viewType)) {
            SingleCollectionCarouselViewType.ITEM -> DashboardSingleCollectionCarouselItemViewHolder(glideManager, parent)
            SingleCollectionCarouselViewType.MORE -> DashboardSingleCollectionCarouselViewCollectionViewHolder(parent)
        }
    }

    // One extra cell at the end links to the whole collection
    override fun getItemCount(): Int {
        // With 5 products there are 6 cells: positions 0–4 are products and position 5 is the
        // collection link.
        return if (products.isEmpty()) 0 else products.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Any holder that is not a product holder is treated as the collection cell.
        if (holder is DashboardSingleCollectionCarouselItemViewHolder) {

            val product = products[position]

            holder.setupProductView(product, imageFill = imageFill)

            holder.itemView.setSafeOnClickListener {

                AnalyticsHelper.logSingleCollectionCarouselProductClicked(block, product)

                itemsClickListener.onProductClicked(product)

            }

        } else {

            holder.itemView.setSafeOnClickListener {

                AnalyticsHelper.logSingleCollectionCarouselCollectionClicked(block, collection)

                itemsClickListener.onCollectionClicked(collection)

            }

        }

    }

    /**
     * Position equal to products.size is the trailing cell; .value turns the enum into the Int
     * that fromInt maps back in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = when {
        position == products.size -> SingleCollectionCarouselViewType.MORE
        else -> SingleCollectionCarouselViewType.ITEM
    }.value

}
