/*
 * Feeds a list of cart items into a RecyclerView, building each row with the shared Glide manager
 * and binding it by position. Replacing products redraws the whole list. Tapping a row sends the
 * item's product and the raw id of its variant to the click listener.
 */
package co.belvirex.app.cart.utils.listeners.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.cart.utils.viewHolders.ProductVariantViewHolder
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.listeners.ItemsClickListener
import com.bumptech.glide.RequestManager

class ProductsAdapter(
    private val glideManager: RequestManager,
    val itemsClickListener: ItemsClickListener
): RecyclerView.Adapter<ProductVariantViewHolder>() {

    var products: List<CartItem> = listOf()
        set(value) {
            field = value
            // Every assignment redraws all rows, even when the list is equal, because no diff is
            // computed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductVariantViewHolder {
        return ProductVariantViewHolder(glideManager, parent)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: ProductVariantViewHolder, position: Int) {
        val item = products[position]
        holder.setupView(item)
        // The listener is set again on every bind, so a recycled row reports the item it shows
        // now.
        holder.itemView.setSafeOnClickListener {
            itemsClickListener.onProductVariantClicked(
                item.product,
                RawIdHelper.rawId(item.variant)
            )
        }
    }
}
