package co.belvirex.app.utils.repositories.googlepayrepository

import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.products
import co.belvirex.app.utils.extensions.shippingCheckoutAddress
import co.belvirex.app.utils.helpers.safeLet
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.user.UserRepository

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.shopify.buy3.MutationGraphCall
import com.shopify.buy3.Storefront
import com.shopify.buy3.pay.PayCart
import com.shopify.buy3.pay.PayHelper

/**
 * Single shared object, so all of the checkout state below is shared and holds one Google Pay flow
 * at a time. Starting a new flow overwrites the previous one's fields.
 */
object GooglePayCheckoutRepository {

    /**
     * Looked up on every access, so a changed integration config takes effect on the next checkout
     * step.
     */
    private val googlePayKey: String?
        get() {
            val googlePay = IntegrationsValues.getIntegration(IntegrationsValues.GOOGLE_PAY)

            return googlePay?.key
        }


    /**
     * Property used to check if Google Pay is enabled
     */
    val isGooglePayEnabled: Boolean
        get() {
            val googlePay = IntegrationsValues.getIntegration(IntegrationsValues.GOOGLE_PAY)

            // A configured integration that is switched off counts as disabled.
            return googlePay != null && googlePay.enabled
        }

    /**
     * Property used to store the pay cart that is used for the Android Pay checkout flow
     */
    private var payCart: PayCart? = null

    /**
     * Property used by the Android Pay procedure. The masked wallet is downloaded first and then
     * the full wallet is downloaded. These wallet are used to complete the checkout
     */
    var maskedWallet: MaskedWallet? = null
    /**
     * Checkout currently in progress, updated during the checkout flow
     */
    var checkout: Storefront.Checkout? = null
    /**
     * Property used to check if this checkout was started by a cart checkout or a product
     * checkout. The default value is true
     */
    private var isCartCheckout = true
    /**
     * Property used to store the subscription of an started checkout. This subscription is
     * cancelled when a new product checkout starts
     */
    private var checkoutSubscription: MutationGraphCall? = null
    /**
     * Property used to hold the intended product being purchased during the checkout flow
     */
    private var product: CartItem? = null

    private var googleApiClient: GoogleApiClient? = null

    /**
     * Used for direct buy flow where the user bought a product and not the entire cart
     */
    fun productCheckout(product: CartItem,
                        success: (checkout: Storefront.Checkout) -> Unit,
                        failure: (throwable: Exception) -> Unit) {

        // These two fields are read in completeAndroidCheckout to pick the analytics event and to
        // decide whether the cart is cleared.
        isCartCheckout = false
        this.product = product

        checkout(product, success, failure)
    }

    /**
     * Used for checkout from the cart.
     */
    fun cartCheckout(success: (checkout: Storefront.Checkout) -> Unit,
                     failure: (throwable: Exception) -> Unit) {

        // Clears any product left by an earlier direct buy so it is not logged for this cart
        // purchase.
        isCartCheckout = true
        product = null

        CheckoutRepository.checkout({ checkout ->

            this.checkout = checkout

            success(checkout)

        }, failure)
    }

    /**
     * Android pay checkout flow starts from this moment. A pay cart is required for both
     * the cart and product checkout flows. The pay cart is built from the checkout and the
     * masked wallet is requested when a Google Pay key is configured
     */
    fun androidPayCheckout(client: GoogleApiClient,
                           checkout: Storefront.Checkout) {

        // If the shop has no name or country code, empty strings are passed instead.
        val payCartBuilder = PayCart.builder()
                .merchantName(BelvirexConfiguration.shop?.name ?: "")
                .currencyCode(checkout.currencyCode.name)
                .shippingAddressRequired(checkout.requiresShipping)
                .countryCode(BelvirexConfiguration.shop?.paymentSettings?.countryCode?.name ?: "")

        // One pay cart line per checkout product, priced at the variant's unit price.
        checkout.products.forEach { lineItem ->
            payCartBuilder.addLineItem(lineItem.title, lineItem.quantity, lineItem.variant.price)
        }

        // The shipping price is not known yet. updatePayCartShipping adds it once a rate has been
        // chosen.
        payCart = payCartBuilder.apply {
            subtotal(checkout.subtotalPrice)
            totalPrice(checkout.totalPrice)
            taxPrice(checkout.totalTax)
        }.build()

        // Without a Google Pay key, the pay cart is still built but no client is stored and no
        // masked wallet is requested.
        googlePayKey?.let { googlePayKey ->

            this.googleApiClient = client

            this.googleApiClient?.connect()

            PayHelper.requestMaskedWallet(this.googleApiClient, this.payCart, googlePayKey)
        }
    }

    /**
     * Used to complete an android checkout with the full wallet. The purchase is logged on success
     */
    fun completeAndroidCheckout(fullWallet: FullWallet?,
                                success: () -> Unit,
                                failure: (e: Exception) -> Unit) {

        // If the checkout, full wallet or pay cart is null, this returns without calling success
        // or failure.
        checkout?.let  { checkout ->

            fullWallet?.let { fullWallet ->

                payCart?.let { payCart ->

                    CheckoutDataSource.completeCheckout(checkout, fullWallet, payCart, { payment ->

                        if (payment.ready) {

                            if (isCartCheckout) {

                                // Falls back to an empty transaction id when the full wallet has
                                // none.
                                var transactionId = ""

                                fullWallet.googleTransactionId?.let {

                                    transactionId = it
                                }

                                // Logged before clear() so the event can still read the cart
                                // contents.
                                AnalyticsHelper.logGooglePayCartCheckoutSuccess(CartRepository, transactionId)

                                CartRepository.clear()

                            } else {

                                this.product?.let { product ->

                                    var transactionId = ""

                                    fullWallet.googleTransactionId?.let {

                                        transactionId = it
                                    }

                                    AnalyticsHelper.logGooglePayProductCheckoutSuccess(
                                            product,
                                            transactionId)
                                }
                            }

                            success()

                        } else {

                            failure(UserException(payment.errorMessage ?: "Failed to process payment"))
                        }

                        // Reset after both a ready and a not-ready payment. It is not reset when
                        // completeCheckout reports failure directly.
                        this.checkout = null
                        this.product = null

                    }, failure)
                }
            }
        }
    }

    /**
     * Used to request a full wallet for the stored masked wallet
     */
    fun requestFullWallet() {

        // Needs the client and pay cart from androidPayCheckout and the masked wallet from
        // updateCheckout.
        requestFullWallet(maskedWallet)
    }

    /**
     * Updates the checkout with the masked wallet, selects the first available shipping rate
     * and returns the available shipping rates
     */
    fun updateCheckout(maskedWallet: MaskedWallet?,
                       success: (shippingRates: List<Storefront.ShippingRate>) -> Unit,
                       failure: (throwable: Exception) -> Unit) {

        // Stored even when null, so a later requestFullWallet uses whatever was last passed in.
        GooglePayCheckoutRepository.maskedWallet = maskedWallet

        // Does nothing, with no callback, when either the checkout or the masked wallet is null.
        safeLet(checkout, maskedWallet) { checkout, safeMaskedWallet ->

            CheckoutDataSource.updateCheckout(
                    checkout.id,
                    safeMaskedWallet,
                    { mutation ->

                        mutation.checkout.run {

                            AnalyticsHelper.logAddedShippingInfo(shippingCheckoutAddress.address)

                            // Uses the stored checkout id. The mutation result only feeds the
                            // analytics event.
                            CheckoutDataSource.fetchShippingRates(checkout.id, { ratesCheckout ->

                                val shippingRates = ratesCheckout.availableShippingRates.shippingRates

                                // The first rate is chosen by default. An empty list goes to
                                // failure.
                                val shippingRate = shippingRates.firstOrNull() ?: return@fetchShippingRates failure(UserException("No shipping rates are available for this address"))

                                CheckoutDataSource.updateCheckout(
                                        checkout.id,
                                        shippingRate,
                                        { payload ->

                                            this@GooglePayCheckoutRepository.checkout = payload

                                            // Keeps the pay cart totals in line with the chosen
                                            // shipping before the full wallet is requested.
                                            updatePayCartShipping(payload)

                                            success(shippingRates)

                                        }, failure)

                            }, failure)
                        }

                    }, failure)
        }
    }

    /**
     * Used for the product direct buy flow. Creates a checkout for the product with the
     * user's email
     */
    private fun checkout(product: CartItem,
                         success: (checkout: Storefront.Checkout) -> Unit,
                         failure: (throwable: Exception) -> Unit) {

        // Cancels any earlier product checkout request before a new one starts.
        checkoutSubscription?.cancel()

        UserRepository.getUserEmail({ email ->

            this.checkoutSubscription = CheckoutDataSource.createCheckout(
                    listOf(product),
                    email, { checkout ->

                this.checkout = checkout

                success(checkout)

            }, failure)

        }, failure)
    }

    /**
     * Used to download full wallet upon success from masked wallet, which was called previously
     */
    private fun requestFullWallet(maskedWallet: MaskedWallet?) {

        PayHelper.requestFullWallet(googleApiClient, payCart, maskedWallet)
    }

    /**
     * Used to update the pay cart shipping information and prices given the checkout parameter. This
     * method is used when the shipping rate of the checkout has been updated
     */
    internal fun updatePayCartShipping(checkout: Storefront.Checkout?) {

        // A null checkout or a null pay cart leaves the pay cart as it is.
        checkout?.let { checkout ->

            this.payCart = payCart
                    ?.toBuilder()
                    ?.shippingPrice(checkout.shippingLine.price)
                    ?.totalPrice(checkout.totalPrice)
                    ?.taxPrice(checkout.totalTax)
                    ?.subtotal(checkout.subtotalPrice)
                    ?.build()
        }
    }
}
