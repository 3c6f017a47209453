/*
 * Wraps the Storefront checkout mutations and queries behind pairs of success and failure
 * callbacks. Each method builds a request through CheckoutQueries and runs it with ShopifyHelper,
 * then turns the response into one callback. Mutations succeed only when the payload's user-error
 * list is present and empty and a checkout came back; otherwise those errors become a
 * UserException. Queries that wait on server-side work (checkout readiness, shipping rates, order
 * creation, payment state) use observableCallWithRetry with a predicate that returns true while
 * the result is not yet final. Wallet completion runs in a fixed order: email update, then
 * tokenized completion, then a payment re-fetch when the payment is not ready.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.getAllErrorMessages
import co.belvirex.app.utils.extensions.getFirstMessage
import co.belvirex.app.utils.extensions.getMailingAddressInput
import co.belvirex.app.utils.pokos.UserException

import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphError
import com.shopify.buy3.MutationGraphCall
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import com.shopify.buy3.pay.PayAddress
import com.shopify.buy3.pay.PayCart
import com.shopify.buy3.pay.PayHelper
import com.shopify.graphql.support.ID
import com.shopify.graphql.support.Input

/**
 * Keeps no state of its own. The only outside state it reads is BelvirexConfiguration.shop, which
 * supplies the currency for wallet payments.
 */
object CheckoutDataSource : CheckoutDataSourceInterface {

    /**
     * Returns the helper's call handle so the caller can keep it. The result arrives only through
     * the callbacks.
     */
    override fun createCheckout(
            cartItems: List<CartItem>,
            userEmail: String?,
            success: (checkout: Storefront.Checkout) -> Unit,
            failure: (error: Exception) -> Unit
    ): MutationGraphCall? {
        val checkoutInput = Storefront.CheckoutCreateInput()

        // A null email leaves the input's email unset rather than sending an empty value.
        userEmail?.let { checkoutInput.setEmail(it) }

        // Each cart item becomes one line item built from its count, its variant id and its custom
        // attributes. An empty cart gives an empty line-item list.
        checkoutInput.setLineItemsInput(
                Input.value(
                        cartItems.map { cartItem ->
                            Storefront.CheckoutLineItemInput(cartItem.count, cartItem.variant.id).apply {
                                setCustomAttributes(cartItem.attributesInput)
                            }
                        }
                )
        )

        // A null user-error list fails too: errors null with a non-null checkout still goes to
        // failure, because null == true is false.
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.createCheckoutQuery(checkoutInput), { mutation ->
            if (mutation.checkoutCreate.checkoutUserErrors?.isEmpty() == true && mutation.checkoutCreate.checkout != null) {
                success(mutation.checkoutCreate.checkout)
            } else {
                failure(UserException(mutation.checkoutCreate.checkoutUserErrors.getAllErrorMessages()))
            }
        }, failure)
    }
    override fun completeCheckout(
            checkout: Storefront.Checkout,
            fullWallet: FullWallet,
            payCart: PayCart,
            success: (payment: Storefront.Payment) -> Unit,
            failure: (error: Exception) -> Unit
    ) {
        // The token supplies both the payment data and the identifier (its public key hash) for
        // the tokenized input below.
        val token = PayHelper.extractPaymentToken(fullWallet, "")
        // The buyer's shipping address from the wallet is converted and passed as the payment's
        // mailing address.
        val address = PayAddress.fromUserAddress(fullWallet.buyerShippingAddress)

        val shop = BelvirexConfiguration.shop

        val type = "android_pay"
        // A missing shop, missing payment settings or missing currency code ends the method here
        // with GraphError.Unknown, before any network call is made.
        val currency = shop?.paymentSettings?.currencyCode ?: return failure(GraphError.Unknown())
        // The amount is the cart's total price as a string, paired with the shop's currency.
        val amount = Storefront.MoneyInput(payCart.totalPrice.toString(), currency)
        val paymentInput = Storefront.TokenizedPaymentInputV2(amount, token.token, address.getMailingAddressInput(), type, token.token).setIdentifier(token.publicKeyHash)

        // Set the wallet's email on the checkout before completing it with the tokenized payment
        updateCheckout(checkout.id, fullWallet.email, {
            // This runs only inside the email update's success callback. If the email update
            // fails, completion is never attempted and failure receives that error.
            completeCheckout(checkout, paymentInput, success, failure)
        }, failure)
    }
    /**
     * Accepts a GraphError-typed failure. The public overload passes its Exception-typed callback
     * here, which Kotlin allows because function parameter types are contravariant.
     */
    private fun completeCheckout(checkout: Storefront.Checkout, paymentInput: Storefront.TokenizedPaymentInputV2, success: (payment: Storefront.Payment) -> Unit, failure: (error: GraphError) -> Unit) {
        ShopifyHelper.mutationObservableCall(CheckoutQueries.completeCheckoutQuery(checkout.id, paymentInput), { mutate ->
            val payment = mutate.checkoutCompleteWithTokenizedPaymentV2.payment
            // The result is decided in three ways: a ready payment succeeds at once; a missing
            // payment fails with the payload's user errors; a payment that exists but is not ready
            // is re-fetched.
            if (payment?.ready == true) {
                success(payment)
            } else if (payment == null) {
                // Without a payment the user errors say why, and go to failure.
                failure(GraphError.Unknown(mutate.checkoutCompleteWithTokenizedPaymentV2.checkoutUserErrors.getAllErrorMessages()))
            } else {
                // A payment that is not ready yet is fetched again by its ID, retrying while the
                // call fails or the payment is still not ready. A final node that is not a Payment
                // goes to failure.
                ShopifyHelper.observableCallWithRetry(CheckoutQueries.retrievePaymentQuery(payment.id), { result ->
                    result is GraphCallResult.Failure ||
                            (result as? GraphCallResult.Success)?.response?.data?.node?.let { it as? Storefront.Payment }?.ready != true
                }, {
                    // The re-fetched node is handed to success only if it is a Payment.
                    it.node.let { it as? Storefront.Payment }?.let { success(it) } ?: failure(GraphError.Unknown())
                })
            }
        }, failure)
    }

    /**
     * The payload goes to success without its user errors being checked. The caller must inspect
     * checkoutUserErrors and the payment itself.
     */
    override fun completeCheckoutWithCreditCard(checkout: Storefront.Checkout, paymentInput: Storefront.CreditCardPaymentInputV2, success: (payment: Storefront.CheckoutCompleteWithCreditCardV2Payload) -> Unit, failure: (error: GraphError) -> Unit) {
        ShopifyHelper.mutationObservableCall(CheckoutQueries.completeCheckoutWithCreditCardQuery(checkout.id, paymentInput), { mutate ->
            val creditCardPayload = mutate.checkoutCompleteWithCreditCardV2
            // Failure fires only when the mutation returned no payload at all.
            if (creditCardPayload == null) failure(GraphError.Unknown()) else success(creditCardPayload)
        }, failure)
    }

    /**
     * The predicate asks for another attempt after any failed call, any non-Checkout node and any
     * checkout whose ready flag is false or null.
     */
    override fun fetchCheckout(checkoutID: ID, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: GraphError) -> Unit) {
        // When retrying stops, success receives the node only if it is a Checkout. Any other node
        // goes to failure with GraphError.Unknown.
        ShopifyHelper.observableCallWithRetry(CheckoutQueries.fetchCheckoutQuery(checkoutID), { result ->
            result is GraphCallResult.Failure || (result as? GraphCallResult.Success)?.response?.data?.node?.let { it as? Storefront.Checkout }?.ready != true
        }, { result ->
            result.node?.let { it as? Storefront.Checkout } ?.let { success(it) } ?: failure(GraphError.Unknown())
        })
    }

    /**
     * Returns the query handle, and has no failure callback. The buildRetryHandler arguments set
     * how the retrying is bounded.
     */
    override fun pollForCheckout(checkout: Storefront.Checkout, success: (checkout: Storefront.Checkout) -> Unit): QueryGraphCall? {
        // Keep polling until the checkout has an order
        return ShopifyHelper.observableCallWithRetry(CheckoutQueries.orderQuery(checkout), ShopifyHelper.buildRetryHandler(30, 5000L) { result ->
            result is GraphCallResult.Failure || (result as? GraphCallResult.Success)?.response?.data?.node?.let { it as? Storefront.Checkout }?.order?.id?.let { false } ?: true
        }, { result ->
            success(result.node as Storefront.Checkout)
        })
    }

    /**
     * The predicate stops only once a Payment's transaction has a final status. A payment with no
     * transaction keeps polling, since the let chain yields null and the elvis gives true.
     */
    override fun pollForPayment(paymentId: ID, success: (payment: Storefront.Payment) -> Unit, failure: (error: GraphError) -> Unit) {
        ShopifyHelper.observableCallWithRetry(CheckoutQueries.pollForPaymentQuery(paymentId), { result ->
            result is GraphCallResult.Failure || (result as? GraphCallResult.Success)?.response?.data?.node?.let { it as? Storefront.Payment }?.transaction?.let { it.statusV2 != Storefront.TransactionStatus.SUCCESS && it.statusV2 != Storefront.TransactionStatus.FAILURE } ?: true
        }, { result ->
            val payment = result.node.let { it as? Storefront.Payment }
            // Only SUCCESS reaches success. A FAILURE status, or a node that is not a Payment,
            // goes to failure carrying the payment's errorMessage, which is null when no Payment
            // came back.
            if (payment?.transaction?.statusV2 == Storefront.TransactionStatus.SUCCESS) {
                success(payment)
            } else {
                failure(GraphError.Unknown((payment?.errorMessage)))
            }
        })
    }

    /**
     * The predicate retries until the checkout's availableShippingRates reports ready. The final
     * node is cast to Checkout for success.
     */
    override fun fetchShippingRates(checkoutID: ID, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: GraphError) -> Unit): QueryGraphCall? {
        return ShopifyHelper.observableCallWithRetry(
                CheckoutQueries.shippingRatesQuery(checkoutID),
                ShopifyHelper.buildRetryHandler(30) { result ->
                    result is GraphCallResult.Failure || (result as? GraphCallResult.Success)?.response?.data?.node?.let { it as? Storefront.Checkout }?.availableShippingRates?.ready != true
                },
                { success(it.node as Storefront.Checkout) }
        )
    }

    /**
     * The wallet overload forwards the shipping-address payload unchecked, so any user errors
     * reach the caller inside success.
     */
    override fun updateCheckout(id: ID, maskedWallet: MaskedWallet, success: (result: Storefront.CheckoutShippingAddressUpdateV2Payload) -> Unit, failure: (error: GraphError) -> Unit): MutationGraphCall? {
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.updateCheckoutQuery(id, maskedWallet), { result -> success(result.checkoutShippingAddressUpdateV2) }, failure)
    }

    /**
     * Sets the shipping address and uses the same rule as createCheckout: an empty error list plus
     * a checkout means success.
     */
    override fun updateCheckout(id: ID, address: CheckoutAddress, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: Exception) -> Unit): MutationGraphCall? {
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.updateCheckoutQuery(id, address), { result ->
            if (result.checkoutShippingAddressUpdateV2.checkoutUserErrors?.isEmpty() == true && result.checkoutShippingAddressUpdateV2.checkout != null) {
                success(result.checkoutShippingAddressUpdateV2.checkout)
            } else {
                failure(UserException(result.checkoutShippingAddressUpdateV2.checkoutUserErrors.getAllErrorMessages()))
            }
        }, failure)
    }

    /**
     * Picks the shipping line for the given rate. The outcome is decided the same way, through
     * checkoutShippingLineUpdate.
     */
    override fun updateCheckout(id: ID, shippingRate: Storefront.ShippingRate, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: Exception) -> Unit): MutationGraphCall? {
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.updateCheckoutQuery(id, shippingRate), { result ->
            if (result.checkoutShippingLineUpdate.checkoutUserErrors?.isEmpty() == true && result.checkoutShippingLineUpdate.checkout != null) {
                success(result.checkoutShippingLineUpdate.checkout)
            } else {
                failure(UserException(result.checkoutShippingLineUpdate.checkoutUserErrors.getAllErrorMessages()))
            }
        }, failure)
    }

    /**
     * Changes the checkout email; the wallet completion path relies on this overload. The outcome
     * is decided the same way, through checkoutEmailUpdateV2.
     */
    override fun updateCheckout(id: ID, email: String, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: Exception) -> Unit): MutationGraphCall? {
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.updateCheckoutQuery(id, email), { result ->
            if (result.checkoutEmailUpdateV2.checkoutUserErrors?.isEmpty() == true && result.checkoutEmailUpdateV2.checkout != null) {
                success(result.checkoutEmailUpdateV2.checkout)
            } else {
                failure(UserException(result.checkoutEmailUpdateV2.checkoutUserErrors.getAllErrorMessages()))
            }
        }, failure)
    }

    /**
     * Replaces every line item with the given items. User errors are not read: the only outcome
     * checked is whether a checkout came back, and null for either the payload or the checkout
     * goes to failure.
     */
    override fun updateCheckoutLineItems(id: ID, items: List<CartItem>, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: GraphError) -> Unit): MutationGraphCall? {
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.updateCheckoutLineItemsQuery(id, items), { result ->
            result.checkoutLineItemsReplace?.checkout?.let{ success(it) } ?: failure(GraphError.Unknown())
        }, failure)
    }

    /**
     * Stores the note through the attributes update and reports user errors the same way as the
     * other checkout updates.
     */
    override fun updateCheckoutNote(id: ID, merchantNote: String, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: Exception) -> Unit): MutationGraphCall? {
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.updateCheckoutNoteQuery(id, merchantNote), { result ->
            if (result.checkoutAttributesUpdateV2.checkoutUserErrors?.isEmpty() == true && result.checkoutAttributesUpdateV2.checkout != null) {
                success(result.checkoutAttributesUpdateV2.checkout)
            } else {
                failure(UserException(result.checkoutAttributesUpdateV2.checkoutUserErrors.getAllErrorMessages()))
            }
        }, failure)
    }

    override fun applyGiftCard(giftCard: String, checkoutID: ID, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: Exception) -> Unit): MutationGraphCall? {
        // The user error message is taken only from the first entry, not joined like the other
        // updates.
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.giftCardQuery(giftCard, checkoutID), {
            val checkoutGiftCardsAppend = it.checkoutGiftCardsAppend
            when {
                // The ?. chain makes a null payload fall through to the later branches instead of
                // throwing.
                checkoutGiftCardsAppend?.checkoutUserErrors?.isEmpty() == true && checkoutGiftCardsAppend.checkout != null -> success(checkoutGiftCardsAppend.checkout)
                // A payload that is present but has errors, or lacks a checkout, becomes a
                // UserException.
                checkoutGiftCardsAppend != null -> failure(UserException(checkoutGiftCardsAppend.checkoutUserErrors.getFirstMessage() ?: ""))
                else -> failure(Exception())
            }
        }, failure)
    }

    override fun applyDiscount(discountCode: String, checkoutID: ID, success: (checkout: Storefront.Checkout) -> Unit, failure: (error: Exception) -> Unit): MutationGraphCall? {
        // Follows applyGiftCard's three-way outcome, with discount-specific message handling.
        return ShopifyHelper.mutationObservableCall(CheckoutQueries.discountQuery(discountCode, checkoutID), ({
            val checkoutDiscountCodeApplyV2 = it.checkoutDiscountCodeApplyV2
            when {
                checkoutDiscountCodeApplyV2?.checkoutUserErrors?.isEmpty() == true && checkoutDiscountCodeApplyV2.checkout != null -> success(checkoutDiscountCodeApplyV2.checkout)
                // The first error message loses every occurrence of the phrase "Discount code ",
                // so a message that starts with that phrase is left with only the rest of its
                // text.
                checkoutDiscountCodeApplyV2 != null -> failure(UserException(checkoutDiscountCodeApplyV2.checkoutUserErrors.getFirstMessage()?.replace("Discount code ", "") ?: ""))
                else -> failure(Exception())
            }
        }), failure)
    }

}
