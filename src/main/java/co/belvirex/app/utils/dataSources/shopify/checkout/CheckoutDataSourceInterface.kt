/*
 * Declares the callback-based contract for a Storefront checkout data source: creating, fetching,
 * updating and completing checkouts, polling, and applying discounts and gift cards. Each method
 * reports through a success lambda and, in all but one, a failure lambda typed Exception or
 * GraphError depending on the method. Methods returning a nullable MutationGraphCall or
 * QueryGraphCall hand back the call handle, and the others return nothing. Apart from the two
 * completion methods and pollForCheckout, a checkout is named by its ID rather than by the
 * Checkout object.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.models.app.CartItem
import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.GraphError
import com.shopify.buy3.MutationGraphCall
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.buy3.pay.PayCart
import com.shopify.graphql.support.ID

interface CheckoutDataSourceInterface {
    /**
     * userEmail may be null, and failures arrive as a general Exception rather than a GraphError.
     */
    fun createCheckout(cartItems: List<CartItem>, userEmail: String?, success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit): MutationGraphCall?
    fun fetchCheckout(checkoutID: ID, success: (Storefront.Checkout) -> Unit, failure: (GraphError) -> Unit)
    /**
     * Success yields a Payment rather than a Checkout, and pollForPayment takes a payment ID.
     */
    fun completeCheckout(checkout: Storefront.Checkout, fullWallet: FullWallet, payCart: PayCart, success: (Storefront.Payment) -> Unit, failure: (Exception) -> Unit)
    fun pollForPayment(paymentId: ID, success: (Storefront.Payment) -> Unit, failure: (GraphError) -> Unit)
    /**
     * The only method with no failure callback, and it takes the whole Checkout rather than its
     * ID.
     */
    fun pollForCheckout(checkout: Storefront.Checkout, success: (Storefront.Checkout) -> Unit): QueryGraphCall?
    fun updateCheckoutLineItems(id: ID, items: List<CartItem>, success: (Storefront.Checkout) -> Unit, failure: (GraphError) -> Unit): MutationGraphCall?
    fun updateCheckout(id: ID, shippingRate: Storefront.ShippingRate, success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit): MutationGraphCall?
    fun updateCheckout(id: ID, email: String, success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit): MutationGraphCall?
    fun updateCheckout(id: ID, maskedWallet: MaskedWallet, success: (Storefront.CheckoutShippingAddressUpdateV2Payload) -> Unit, failure: (GraphError) -> Unit): MutationGraphCall?
    fun updateCheckout(id: ID, address: CheckoutAddress, success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit): MutationGraphCall?
    fun fetchShippingRates(checkoutID: ID, success: (Storefront.Checkout) -> Unit, failure: (GraphError) -> Unit): QueryGraphCall?
    fun updateCheckoutNote(id: ID, merchantNote: String, success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit): MutationGraphCall?
    fun completeCheckoutWithCreditCard(checkout: Storefront.Checkout, paymentInput: Storefront.CreditCardPaymentInputV2, success: (Storefront.CheckoutCompleteWithCreditCardV2Payload) -> Unit, failure: (GraphError) -> Unit)
    /**
     * The code comes before the checkout ID here, unlike the update methods, which take the ID
     * first.
     */
    fun applyDiscount(discountCode: String, checkoutID: ID, success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit): MutationGraphCall?
    fun applyGiftCard(giftCard: String, checkoutID: ID, success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit): MutationGraphCall?
}
