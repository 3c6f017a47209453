/*
 * Renders the order summary row. It shows the price lines, the item count, optional notes,
 * discount and gift card sections, and a nested list of the cart products. bind() fills the fixed
 * values, then hands off to one setup method per optional section. Each setup method sets
 * visibility in both directions so recycled rows don't keep stale sections.
 */
package co.belvirex.app.checkout.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.adapters.ReviewProductsAdapter
import co.belvirex.app.checkout.utils.listeners.SummaryListener
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_summary.view.*

class SummaryViewHolder(parent: ViewGroup, listener: SummaryListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_summary)) {
    // One products adapter per holder, built with a Glide request manager for the row's context.
    // It is reused on every bind instead of being recreated.
    private val adapter = ReviewProductsAdapter(Glide.with(itemView.context))

    init {
        itemView.notesLayout.setSafeOnClickListener {
            listener.notesClicked()
        }
    }

    fun bind(summary: CheckoutItem.Summary) {
        val products = summary.products

        with(itemView) {
            subtotalValue.text = summary.subtotal
            shippingValue.text = summary.shipping
            taxValue.text = summary.tax
            // The item count both selects the plural form and fills the format argument. For
            // example, 1 uses the singular form with "1" inserted.
            itemsCount.text = resources.getQuantityString(co.belvirex.app.R.plurals.cart_items_count, summary.itemsCount, summary.itemsCount)
            totalValue.text = summary.total

            setupNotes(summary.note, summary.isNotesFieldEnabled)
            setupDiscount(summary)
            setupGiftCard(summary.giftCardValue)
            setupProducts(products)
        }
    }

    private fun setupNotes(note: String?, isNotesFieldEnabled: Boolean) {
        with(itemView) {
            notesLayout.visibility = if (isNotesFieldEnabled) View.VISIBLE else View.GONE
            // A null or blank note shows the add-notes prompt. Any other note is inserted into the
            // order_note format string.
            orderNotes.text = if (note.isNullOrBlank()) context.getString(co.belvirex.app.R.string.add_order_notes) else context.getString(co.belvirex.app.R.string.order_note, note)
        }
    }

    private fun setupDiscount(summary: CheckoutItem.Summary) {
        with(itemView) {
            // Only discountValue decides visibility. The codes are written only when a non-blank
            // value is present.
            if (summary.discountValue.isNullOrBlank()) {
                discountLayout.gone()
            } else {
                discountCode.text = context.getString(co.belvirex.app.R.string.minus, summary.discountCodes)
                discountValue.text = context.getString(co.belvirex.app.R.string.minus, summary.discountValue)
                discountLayout.visible()
            }
        }
    }

    private fun setupGiftCard(giftCardsValue: String?) {
        with(itemView) {
            // A null or blank gift card value hides the whole gift card row.
            if (giftCardsValue.isNullOrBlank()) {
                giftCardLayout.gone()
            } else {
                giftCardValue.text = context.getString(co.belvirex.app.R.string.minus, giftCardsValue)
                giftCardLayout.visible()
            }
        }
    }

    private fun setupProducts(products: List<CartItem>) {
        with(itemView) {
            // The same adapter is attached on each bind before its product list is replaced with
            // the new cart items.
            recyclerView.adapter = adapter
            adapter.products = products
        }
    }
}
