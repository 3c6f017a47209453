/*
 * Binds a list of storefront products into grid cells for a RecyclerView, each cell sized through
 * setWidthAsHalf when created. Setting products or imageFill redraws every row, while block is
 * read only when a cell is clicked, for analytics. Each click goes to the ItemsClickListener, and
 * binding the last position calls the optional ScrollBottomListener.
 */
package co.belvirex.app.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setWidthAsHalf
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

class FeaturedProductsGridAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
    private val scrollBottomListener: ScrollBottomListener? = null
) : RecyclerView.Adapter<FeaturedProductsGridItemViewHolder>() {

    /**
     * When null, clicks still reach the listener but no analytics event is logged.
     */
    var block: SettingsBlock? = null

    var imageFill: Boolean = true
        set(value) {
            field = value
            // Full refresh with no diffing, so every visible row is rebound even for a one-value
            // change.
            notifyDataSetChanged()
        }

    var products = listOf<Storefront.Product>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedProductsGridItemViewHolder {
        return FeaturedProductsGridItemViewHolder(glideManager, parent).also {
            // Width is set once per holder, not per bind, since holders are reused across
            // positions.
            it.itemView.setWidthAsHalf()
        }
    }

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: FeaturedProductsGridItemViewHolder, position: Int) {
        // A position past the list binds nothing, leaving a reused holder's old content and click
        // listener in place.
        products.getOrNull(position)?.let { product ->
            holder.setupProductView(product, imageFill = imageFill)
            // The lambda captures this bind's product, so a recycled holder reports whatever
            // product it was last bound to.
            holder.itemView.setSafeOnClickListener {
                block?.let { block ->
                    AnalyticsHelper.logFeaturedProductsGridProductClicked(block, product)
                }
                itemsClickListener.onProductClicked(product)
            }

            // Fires on every bind of the last row, including rebinds after notifyDataSetChanged;
            // with 10 products it fires whenever position 9 binds.
            if (position == products.lastIndex) {
                scrollBottomListener?.onBottomReached()
            }
        }
    }

}
