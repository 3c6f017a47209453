/*
 * Binds one cart item to the product row layout. The base class sets up price, name, image and
 * discount, while the quantity badge, variant title and plus/minus buttons are handled here. The
 * buttons change the item's count through CartRepository after a short delay, and this class does
 * not refresh its own views afterwards.
 */
package co.belvirex.app.cart.utils.viewHolders

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.adapters.ProductViewHolder
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront
import kotlinx.android.synthetic.main.item_product.view.*

class ProductVariantViewHolder(
    glideManager: RequestManager,
    parent: ViewGroup
): ProductViewHolder(glideManager, parent, R.layout.item_product) {

    // Maps string keys to this layout's views for ProductViewHolder to use.
    override fun getViewsList(): Map<String, View> = mapOf(
        Pair("itemPrice", itemView.itemPrice),
        Pair("itemName", itemView.itemName),
        Pair("image", itemView.image),
        Pair("imageCard", itemView.imageCard),
        Pair("itemDiscount", itemView.itemDiscount)
    )

    fun setupView(cartItem: CartItem) {
        val belvirexProduct: Storefront.Product = cartItem.product
        val price = cartItem.variant.price
        setupVariantView(belvirexProduct, price.asCurrency, true, cartItem.variant)
        updateDiscount(cartItem)
        // Counts of 1 or less hide the badge, so a count of 3 shows "3" and a count of 1 shows
        // nothing.
        if (cartItem.count > 1) {
            itemView.count.visible()
            itemView.count.text = cartItem.count.toString()
        } else {
            itemView.count.gone()
        }
        itemView.itemVariant.text = cartItem.variant.title
        setupClicks(cartItem)
    }

    private fun setupClicks(cartItem: CartItem) {
        itemView.decreaseItemCount.setOnClickListener {
            delayClickToShowRippleEffect {
                CartRepository.decreaseItemCount(cartItem)
                AnalyticsHelper.logProductRemoved(cartItem.product)
            }
        }
        itemView.addItemCount.setOnClickListener {
            delayClickToShowRippleEffect {
                CartRepository.addItemCount(cartItem)
            }
        }
    }


    private fun delayClickToShowRippleEffect(action: () -> Unit) {
        // The action runs 300 ms later on the current thread's looper, so the ripple plays first.
        // A second tap within that time queues a second action.
        Handler().postDelayed({ action() }, 300)
    }
}
