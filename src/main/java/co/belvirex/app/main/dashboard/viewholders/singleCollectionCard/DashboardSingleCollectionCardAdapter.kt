/*
 * Feeds a block's products into card item views and passes the current imageFill flag to each
 * bind. The block is fixed at construction and is used only to tag the product-clicked analytics
 * event, which is sent before the tap goes to the ItemsClickListener. Setting products or
 * imageFill each triggers a full rebind.
 */
package co.belvirex.app.main.dashboard.viewholders.singleCollectionCard

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.adapters.ProductViewHolder
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

class DashboardSingleCollectionCardAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
    private val block: SettingsBlock
) : RecyclerView.Adapter<DashboardSingleCollectionCardItemViewHolder>() {


    /*
        ----- PROPERTIES:
    */

    var products: List<Storefront.Product> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var imageFill: Boolean = true
        set(value) {
            field = value
            // Changing only imageFill still rebinds everything, because the flag reaches the items
            // only in onBindViewHolder.
            notifyDataSetChanged()
        }

    /*
        ----- OVERRIDE METHODS:
    */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardSingleCollectionCardItemViewHolder {
        return DashboardSingleCollectionCardItemViewHolder(
            glideManager,
            parent
        )
    }

    override fun getItemCount(): Int = products.count()

    override fun onBindViewHolder(holder: DashboardSingleCollectionCardItemViewHolder, position: Int) {
        val product = products[position]
        holder.setupProductView(product, imageFill = imageFill)
        // The listener is reassigned on each bind because a recycled holder may show a different
        // product.
        holder.itemView.setSafeOnClickListener {
            AnalyticsHelper.logSingleCollectionCardProductClicked(block, product)
            itemsClickListener.onProductClicked(product)
        }
    }

}
