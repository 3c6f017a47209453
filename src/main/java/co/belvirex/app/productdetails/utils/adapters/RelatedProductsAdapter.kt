/*
 * Shows related products in a RecyclerView and reports taps on them. Callers assign the products
 * property, and its setter stores the list and redraws every row. Rows are built with the shared
 * Glide manager, and a tap on a row passes that row's product to the click listener.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.productdetails.utils.viewHolders.RelatedProductViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

internal class RelatedProductsAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener
) : RecyclerView.Adapter<RelatedProductViewHolder>() {

    var products: List<Storefront.Product> = listOf()
        set(value) {
            field = value
            // Without this call the RecyclerView keeps showing the old rows and count, because
            // nothing else reports the change.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = RelatedProductViewHolder(glideManager, parent)

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: RelatedProductViewHolder, position: Int) {
        val product = products[position]
        holder.setupProductView(product)
        // The listener is set again on every bind so a recycled view reports the product it shows
        // now, not the one from its earlier position.
        holder.itemView.setSafeOnClickListener {
            itemsClickListener.onProductClicked(product)
        }
    }

}
