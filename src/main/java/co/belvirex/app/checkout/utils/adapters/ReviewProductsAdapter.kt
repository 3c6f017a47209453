/*
 * Lists the cart items under review as product images with quantity badges. The caller passes in
 * one Glide RequestManager, and every view holder shares it to load images. Assigning products
 * rebinds all rows.
 */
package co.belvirex.app.checkout.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.extensions.getImage
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.visible

import com.bumptech.glide.RequestManager

import kotlinx.android.synthetic.main.item_checkout_review.view.*

class ReviewProductsAdapter(private val glideManager: RequestManager) : RecyclerView.Adapter<ReviewProductsAdapter.ReviewProductViewHolder>() {

    var products = emptyList<CartItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewProductViewHolder = ReviewProductViewHolder(glideManager, parent)

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: ReviewProductViewHolder, position: Int) = holder.bind(products[position])

    class ReviewProductViewHolder(private val glideManager: RequestManager, parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.item_checkout_review)) {

        // Loads the product's image through the shared glideManager, then sets the badge from the
        // quantity.
        fun bind(item: CartItem) {
            itemView.productImage.setUrlWithOwner(glideManager, item.product.getImage())

            // The badge appears only for quantities above one: a count of 3 shows "3", while 1 or
            // 0 hides it.
            if (item.count > 1) {
                itemView.productCount.visible()
                itemView.productCount.text = item.count.toString()
            } else {
                // The badge is hidden explicitly because a recycled row may still show the badge
                // from a previous item. gone also removes it from the layout.
                itemView.productCount.gone()
            }
        }

    }
}
