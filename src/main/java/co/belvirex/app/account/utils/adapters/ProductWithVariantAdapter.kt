/*
 * Shows a list of ProductWithVariantId entries in a RecyclerView. Each row is a
 * ProductWithVariantViewHolder built with the shared Glide manager, and tapping a row passes that
 * row's entry to the listener.
 */
package co.belvirex.app.account.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.account.utils.viewholders.ProductWithVariantViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.listeners.ProductWithVariantIdListener
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.bumptech.glide.RequestManager

class ProductWithVariantAdapter(
    private val glideManager: RequestManager,
    private val listener: ProductWithVariantIdListener
) : RecyclerView.Adapter<ProductWithVariantViewHolder>() {

    /**
     * Assigning a new list redraws every row at once; no per-item diff is done.
     */
    var items: List<ProductWithVariantId> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductWithVariantViewHolder {
        return ProductWithVariantViewHolder(glideManager, parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ProductWithVariantViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        // The click lambda captures this row's item, so the listener is set again on each bind to
        // match the current entry.
        holder.itemView.setSafeOnClickListener { listener.onProductClicked(item) }
    }
}
