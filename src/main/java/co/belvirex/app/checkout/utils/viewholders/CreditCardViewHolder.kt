/*
 * Binds the card payment row, which has a card section and a billing address section. Click
 * handlers are set once in init and pass on to the CreditCardListener. bind only switches which
 * child views are visible and fills in text, so it can run again whenever the holder is reused.
 */
package co.belvirex.app.checkout.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.listeners.CreditCardListener
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible
import kotlinx.android.synthetic.main.item_credit_card.view.*

class CreditCardViewHolder(parent: ViewGroup, listener: CreditCardListener) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.item_credit_card)) {

    // The listeners are set here rather than in bind, so a recycled holder does not attach them
    // again each time it is bound.
    init {
        itemView.paymentLayout.setSafeOnClickListener { listener.addCreditCardClicked() }
        itemView.billingAddressLayout.setSafeOnClickListener { listener.editBillingAddress() }

        itemView.addPaymentButton.setDefaultRippleTint()

        itemView.addAddressButton.setDefaultRippleTint()
    }

    fun bind(cardItem: CheckoutItem.CardPayment) {
        with(itemView) {
            // With a card, the placeholder and add button are hidden and the masked last four
            // digits and icon are shown. The billing layout is made visible only in this branch.
            cardItem.card?.let { card ->
                //Show the card information
                paymentPlaceholderLayout.gone()
                addPaymentButton.gone()
                paymentInformation.text = context.getString(co.belvirex.app.R.string.card_masked, card.lastFourDigits)
                cardIcon.setImageResource(card.cardImage)
                paymentContent.visible()
                editPayment.visible()
                billingAddressLayout.visible()

            } ?: run {
                //Ask the user to add a card
                paymentPlaceholderLayout.visible()
                addPaymentButton.visible()
                paymentContent.gone()
                editPayment.gone()
                billingAddressLayout.gone()
            }

            val address = cardItem.billingAddress

            // The cases are checked in order. A store with a blank address asks the user for one.
            // Otherwise billingEqualsShipping or a blank address shows the same-as-shipping row.
            // For example, with no store, the flag false and an address of " ", the second branch
            // runs.
            if (cardItem.hasSelectedStore && address.isNullOrBlank()) {
                sameAsShippingLayout.gone()
                billingAddress.gone()
                billingPlaceholder.visible()
                addAddressButton.visible()
                editBillingAddress.gone()
            } else if (cardItem.billingEqualsShipping || address.isNullOrBlank()) {
                sameAsShippingLayout.visible()
                billingAddress.gone()
                billingPlaceholder.gone()
                addAddressButton.gone()
                editBillingAddress.gone()
            } else {
                sameAsShippingLayout.gone()
                with(billingAddress) {
                    visible()
                    text = address
                }
                billingPlaceholder.gone()
                addAddressButton.gone()
                editBillingAddress.visible()
            }
        }
    }

}
