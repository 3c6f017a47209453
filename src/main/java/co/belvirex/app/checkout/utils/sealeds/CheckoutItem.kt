/*
 * Sealed model for the rows of the checkout list. Each subclass holds the data for one row and
 * sets viewType to one of the companion constants, so code can pick a view holder by viewType and
 * cast to the matching subclass. CardPayment feeds CreditCardViewHolder.bind and Payment feeds
 * PaymentViewHolder.bind.
 */
package co.belvirex.app.checkout.utils.sealeds

import co.belvirex.app.models.app.CartItem
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.pokos.CreditCard
import com.shopify.buy3.Storefront

sealed class CheckoutItem {

    /**
     * The six constants are distinct, and each subclass uses exactly one of them, so viewType
     * identifies the subclass.
     */
    companion object {
        const val SESSION = 0
        const val SHIPPING = 1
        const val CREDIT_CARD_PAYMENT = 2
        const val PAYMENT = 3
        const val SUMMARY = 4
        const val SELECTED_STORE = 5
    }

    abstract val viewType: Int

    class Session(val userEmail: String?) : CheckoutItem() {
        override val viewType = SESSION
    }

    class Shipping(val checkout: Storefront.Checkout) : CheckoutItem() {
        override val viewType = SHIPPING
    }

    /**
     * hasSelectedStore changes how a blank billingAddress is shown; see CreditCardViewHolder.bind.
     */
    class CardPayment(val card: CreditCard?, val billingEqualsShipping: Boolean, val billingAddress: String?, val hasSelectedStore: Boolean) :
        CheckoutItem() {
        override val viewType = CREDIT_CARD_PAYMENT
    }

    class Payment(val paymentType: PaymentType) : CheckoutItem() {
        override val viewType = PAYMENT
    }

    class Summary(
        val subtotal: String?,
        val shipping: String?,
        val tax: String?,
        val giftCardValue: String?,
        val discountCodes: String?,
        val discountValue: String?,
        val itemsCount: Int,
        val total: String?,
        val note: String?,
        val isNotesFieldEnabled: Boolean,
        val products: List<CartItem>
    ) : CheckoutItem() {
        override val viewType = SUMMARY
    }

    class SelectedStore(val storeLocator: StoreLocator) : CheckoutItem() {
        override val viewType = SELECTED_STORE
    }
}
