/*
 * Declares the checkout repository contract: LiveData streams for the checkout's money figures,
 * addresses, card, shipping rates, URL and the checkout itself, plus mutable totals and discounts.
 * Asynchronous operations fetch or update the checkout and finish it through a web or a native
 * flow. Each reports through a success callback and a failure callback that takes an Exception.
 */
package co.belvirex.app.utils.repositories.checkout

import android.arch.lifecycle.LiveData
import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.models.cart.Discount
import co.belvirex.app.utils.pokos.CreditCard
import com.shopify.buy3.Storefront
import java.math.BigDecimal

interface CheckoutRepositoryInterface {

    val subtotalLiveData: LiveData<String>
    val finalSubtotalCurrencyLiveData: LiveData<String>
    val giftCardMessageLiveData: LiveData<BigDecimal>
    val discountMessageLiveData: LiveData<String>
    val totalLiveData: LiveData<String>
    val shippingAddressLiveData: LiveData<CheckoutAddress>
    val billingAddressLiveData: LiveData<CheckoutAddress>
    val creditCardLiveData: LiveData<CreditCard>
    val hasDiscountLiveData: LiveData<Boolean>
    val selectedShippingRateLiveData: LiveData<Storefront.ShippingRate>
    val shippingRatesLiveData: LiveData<List<Storefront.ShippingRate>>
    val checkoutLiveData: LiveData<Storefront.Checkout>
    val checkoutURLLiveData: LiveData<String>

    var totalGiftCard: BigDecimal?

    var totalDiscount: BigDecimal?

    var finalSubtotal: Double?

    var creditCard: CreditCard?

    val checkout: Storefront.Checkout?

    var appliedDiscounts: List<Discount>

    val appliedDiscountsAsString: String

    fun isBillingEqualsShipping(): Boolean

    fun fetchCheckout(success:((Storefront.Checkout) -> Unit)? = null, failure: ((Exception) -> Unit)? = null)

    fun fetchShippingRates(success:((List<Storefront.ShippingRate>) -> Unit)?,
                           failure: ((Exception) -> Unit))

    /**
     * The success lambda has Storefront.Checkout as its receiver, so inside it the updated
     * checkout is this rather than a parameter.
     */
    fun updateShipping(shippingRate: Storefront.ShippingRate,
                       success:(Storefront.Checkout.() -> Unit)?,
                       failure: ((Exception) -> Unit))

    fun updateEmail(email: String,
                    success:((Storefront.Checkout) -> Unit),
                    failure: ((Exception) -> Unit))

    fun updateCheckoutNote(note: String,
                           success:(Storefront.Checkout.() -> Unit)? = null,
                           failure: ((Exception) -> Unit))

    fun updateShippingAddress(address: CheckoutAddress,
                              success:((Storefront.Checkout) -> Unit)?,
                              failure: ((Exception) -> Unit))

    /**
     * These two updates take no callbacks, so the caller gets no signal of completion or failure.
     */
    fun updateBillingAddress(address: CheckoutAddress)

    fun updateCreditCard(card: CreditCard?)

    /**
     * Success has a default but failure does not, and the last parameter is a Boolean, so a
     * trailing lambda cannot be used here. To skip success, the caller must pass failure by name,
     * for example applyDiscount(code, failure = { ... }).
     */
    fun applyDiscount(discountCode: String,
                      success: ((String) -> Unit)? = null,
                      failure: ((Exception) -> Unit),
                      checkGiftCard: Boolean = false)

    /**
     * Failure is the last parameter here, so a trailing lambda binds to it.
     */
    fun applyGiftCard(giftCard: String,
                      success: ((BigDecimal) -> Unit)? = null,
                      failure: ((Exception) -> Unit))

    /**
     * Unlike most operations here, both callbacks are required.
     */
    fun checkout(success: (Storefront.Checkout.() -> Unit),
                 failure: ((Exception) -> Unit))

    /**
     * The web flow hands its success callback the checkout URL, while the native flow passes
     * nothing.
     */
    fun completeWebCheckout(success: ((String) -> Unit)?,
                            failure: ((Exception) -> Unit))

    fun completeNativeCheckout(success:(() -> Unit)?,
                               failure: ((Exception) -> Unit))

    fun clear()
}
