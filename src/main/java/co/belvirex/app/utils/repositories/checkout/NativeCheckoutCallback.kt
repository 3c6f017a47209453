/*
 * Completes a checkout natively with the stored credit card. It names the card holder from the
 * shipping address, vaults the card, builds a payment from the checkout total, the shop currency
 * and the billing address, and completes the checkout. handlePayload then sorts the result: with a
 * payment it polls for the outcome, and without one it reports user errors, first updating cart
 * quantities for out-of-stock lines. newFailure covers every error before a payment exists,
 * failure covers errors after it, and success runs once a polled payment has no error message.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import co.belvirex.app.utils.dataSources.shopify.creditcard.CreditCardDataSource
import co.belvirex.app.utils.extensions.getAllErrorMessages
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.OutOfStockError
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.Input
import java.util.UUID

class NativeCheckoutCallback(
    private val newFailure: (Exception) -> Unit,
    private val failure: (Exception) -> Unit,
    private val success: (() -> Unit)?
) : (Storefront.Checkout) -> Unit {

    override fun invoke(checkout: Storefront.Checkout) {
        // A missing stored card, billing address or shop currency code each ends in newFailure
        // with a bare Exception; a missing first or last name becomes an empty string.
        CheckoutRepository.creditCard?.let { creditCard ->
            creditCard.firstName = CheckoutRepository.shippingAddressLiveData.value?.firstName ?: ""
            creditCard.lastName = CheckoutRepository.shippingAddressLiveData.value?.lastName ?: ""

            // The billing address becomes a mailing-address input with its company field set to
            // Input.undefined().
            CheckoutRepository.billingAddressLiveData.value?.toMailingAddress()?.apply {
                setCompanyInput(Input.undefined())
            }?.let { billingAddressInput ->

                CreditCardDataSource.vaultCreditCard(creditCard, { creditCardVaultId ->

                    BelvirexConfiguration.shop?.paymentSettings?.currencyCode?.let { currencyCode ->
                        val paymentInput = Storefront.CreditCardPaymentInputV2(
                            Storefront.MoneyInput(checkout.totalPriceV2.amount, currencyCode),
                            UUID.randomUUID().toString(),
                            billingAddressInput,
                            creditCardVaultId
                        )

                        // The payment amount is the checkout's totalPriceV2 amount in the shop
                        // currency, with a new random UUID for each attempt as the idempotency
                        // key.
                        CheckoutDataSource.completeCheckoutWithCreditCard(
                            checkout,
                            paymentInput,
                            { payload ->
                                handlePayload(payload, checkout)
                            },
                            newFailure
                        )
                    } ?: newFailure(Exception())
                }, newFailure)
            } ?: newFailure(Exception())
        } ?: newFailure(Exception())
    }

    private fun handlePayload(
        payload: Storefront.CheckoutCompleteWithCreditCardV2Payload,
        checkout: Storefront.Checkout
    ) {
        // A non-null payment means the completion was accepted, so user errors here go to failure
        // instead of newFailure.
        if(payload.payment != null){
            if(payload.checkoutUserErrors.isNotEmpty()) {
                failure(UserException(payload.checkoutUserErrors.getAllErrorMessages()))
            } else {
                CheckoutDataSource.pollForPayment(payload.payment!!.id, {
                    // A null or empty errorMessage counts as a completed payment.
                    if(it.errorMessage.isNullOrEmpty()){
                        // The caller is notified first, then the purchase is logged with the
                        // checkout's raw id, and only then are the cart and checkout cleared.
                        success?.invoke()
                        AnalyticsHelper.logPurchaseCompleted(CartRepository, RawIdHelper.rawId(checkout))
                        CartRepository.clear()
                        CheckoutRepository.clear()
                    } else {
                        failure(UserException(it.errorMessage ?: ""))
                    }
                }, { failure(UserException(it.message ?: "")) })
            }

        }else{
            if(payload.checkoutUserErrors.isNotEmpty()) {
                // Each index in the parsed entries is used as a position in the cart's product
                // list.
                val outOfStockProducts = CheckoutRepository.parseOutOfStockProducts(payload)

                if(outOfStockProducts.isNotEmpty()) {
                    CartRepository.updateOutOfStockQuantities(outOfStockProducts)

                    // A null cart list drops every entry, but each index must lie within the list.
                    val outOfStockCartItems = outOfStockProducts.mapNotNull {CartRepository.productsLiveData.value?.get(it.index)}
                    var errorMessage = ""
                    // Each message ends with a newline, so entries "A" and "B" give "A\nB\n".
                    outOfStockProducts.forEach { errorMessage += it.message + "\n"}

                    newFailure(OutOfStockError(outOfStockCartItems, errorMessage))
                } else {
                    newFailure(UserException(payload.checkoutUserErrors.getAllErrorMessages()))
                }
            } else {
                // With no payment and no user errors, only a bare Exception is reported.
                newFailure(Exception())
            }
        }
    }
}
