/*
 * Shows the checkout screen as a RecyclerView of sections. Each CheckoutItem supplies its own view
 * type through getItemViewType. onCreateViewHolder maps that type to a view holder and passes in
 * the listener for that section. onBindViewHolder then casts the item at the position to the
 * subtype that holder's bind expects. The item at each position must be the subtype its holder
 * binds, or the cast throws ClassCastException.
 */
package co.belvirex.app.checkout.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.checkout.utils.listeners.CreditCardListener
import co.belvirex.app.checkout.utils.listeners.SelectedStoreListener
import co.belvirex.app.checkout.utils.listeners.SessionListener
import co.belvirex.app.checkout.utils.listeners.ShippingListener
import co.belvirex.app.checkout.utils.listeners.SummaryListener
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.checkout.utils.viewholders.CreditCardViewHolder
import co.belvirex.app.checkout.utils.viewholders.PaymentViewHolder
import co.belvirex.app.checkout.utils.viewholders.SelectedStoreViewHolder
import co.belvirex.app.checkout.utils.viewholders.SessionViewHolder
import co.belvirex.app.checkout.utils.viewholders.ShippingViewHolder
import co.belvirex.app.checkout.utils.viewholders.SummaryViewHolder

internal class CheckoutAdapter(private val sessionListener: SessionListener,
                               private val creditCardListener: CreditCardListener,
                               private val summaryListener: SummaryListener,
                               private val shippingListener: ShippingListener,
                               private val selectedStoreListener: SelectedStoreListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only assigning a new list triggers a refresh, and notifyDataSetChanged rebinds every row
     * with no diffing.
     */
    var items = emptyList<CheckoutItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These are CheckoutItem's view types. SUMMARY and any other unlisted value create a
        // SummaryViewHolder.
        return when (viewType) {
            CheckoutItem.SESSION -> SessionViewHolder(parent, sessionListener)

            CheckoutItem.SHIPPING -> ShippingViewHolder(parent, shippingListener)

            CheckoutItem.CREDIT_CARD_PAYMENT -> CreditCardViewHolder(parent, creditCardListener)

            // Payment rows are the only holders built without a listener.
            CheckoutItem.PAYMENT -> PaymentViewHolder(parent)

            CheckoutItem.SELECTED_STORE -> SelectedStoreViewHolder(parent, selectedStoreListener)

            else /* Summary */ -> SummaryViewHolder(parent, summaryListener)
        }
    }

    /**
     * The holder class chosen in onCreateViewHolder decides which cast runs, and a holder class
     * not matched here binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SessionViewHolder -> holder.bind(items[position] as CheckoutItem.Session)

            is SelectedStoreViewHolder -> holder.bind(items[position] as CheckoutItem.SelectedStore)

            is ShippingViewHolder -> holder.bind(items[position] as CheckoutItem.Shipping)

            is CreditCardViewHolder -> holder.bind(items[position] as CheckoutItem.CardPayment)

            is PaymentViewHolder -> holder.bind(items[position] as CheckoutItem.Payment)

            is SummaryViewHolder -> holder.bind(items[position] as CheckoutItem.Summary)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * This value is what onCreateViewHolder receives. For example, an item whose viewType is
     * CheckoutItem.SHIPPING gets a ShippingViewHolder.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType
}
