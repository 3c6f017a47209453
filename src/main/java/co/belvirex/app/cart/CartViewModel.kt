/*
 * Drives the cart screen's checkout flow and exposes cart and checkout state to the view. Cart and
 * checkout figures are the repositories' own LiveData, while errors, loading and one-shot
 * navigation events are posted here. checkout() either asks the view for a shipping choice or
 * calls performCheckout. After the repository checkout succeeds, the configured navigation picks
 * native, web or a payment selection. Each route ends in checkIfSignInIsRequired, which posts
 * either a login or a checkout event; sign-in results and payment choices come back through
 * userSignedIn and paymentMethodSelected.
 */
package co.belvirex.app.cart

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.CheckoutNavigation
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.enums.ShippingSelection
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import com.shopify.buy3.Storefront
import java.math.BigDecimal

/**
 * Every constructor parameter defaults to a singleton object, so the class can be built without
 * arguments or given other implementations.
 */
class CartViewModel(
        private var logger: LogInterface = Logger,
        private val cartRepository: CartRepositoryInterface = CartRepository,
        private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
        private val belvirexConfigurationInterface: BelvirexConfigurationInterface = BelvirexConfiguration) : ViewModel() {

    /**
     * These fields hand out the repositories' LiveData instances directly, so anything the
     * repositories post reaches observers without passing through this class.
     */
    var productsLiveData: LiveData<List<CartItem>> = cartRepository.productsLiveData

    var itemsCountLiveData: LiveData<Int> = cartRepository.itemsCountLiveData

    var subtotalLiveData: LiveData<String> = cartRepository.subtotalAsCurrencyLiveData

    var finalSubtotalLiveData: LiveData<String> = checkoutRepository.finalSubtotalCurrencyLiveData

    var discountMessageLiveData: LiveData<String> = checkoutRepository.discountMessageLiveData

    var giftCardMessageLiveData: LiveData<BigDecimal> = checkoutRepository.giftCardMessageLiveData

    var hasDiscountLiveData: LiveData<Boolean> = checkoutRepository.hasDiscountLiveData

    // LiveDatas
    var discountErrorLiveData = MutableLiveData<String>()

    /**
     * All mutable fields are set with postValue, which lets repository callbacks running on any
     * thread update them.
     */
    var giftCardErrorLiveData = MutableLiveData<String>()

    var loadingLiveData = MutableLiveData<Boolean>()

    var googlePaySuccessLiveData = MutableLiveData<String>()

    var shippingRatesLiveData = MutableLiveData<List<Storefront.ShippingRate>>()

    var errorLiveData = MutableLiveData<String>()

    // LiveEvents
    var startLoginLiveEvent: SingleLiveEvent<PaymentType> = SingleLiveEvent()

    var startCheckoutLiveEvent: SingleLiveEvent<PaymentType> = SingleLiveEvent()

    var showPaymentOptionsLiveEvent: SingleLiveEvent<List<PaymentType>> = SingleLiveEvent()

    var showShippingOptionsLiveEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    var showStoreLocatorLiveEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    fun checkout() {
        // Log checkout creation.
        AnalyticsHelper.logCheckoutCreated(cartRepository)

        // Show the shipping options if the store locator is enabled
        if (belvirexConfigurationInterface.app?.settings?.themeOptions?.isStoreLocatorEnabled == true) {
            // The flow continues in shippingOptionSelected once an option is chosen; a missing
            // configuration counts as disabled and goes straight to performCheckout.
            showShippingOptionsLiveEvent.call()
        } else {
            performCheckout()
        }
    }

    fun applyDiscount(code: String) {
        checkoutRepository.applyDiscount(
                code,
                { AnalyticsHelper.logDiscountApplied(cartRepository, code) },
                {
                    // Only a UserException has its message posted; failures of any other type end
                    // here with nothing shown.
                    when (it) {
                        is UserException -> discountErrorLiveData.postValue(it.message)
                    }
                }
        )
    }

    fun applyGiftCard(giftCard: String) {
        // The trailing lambda is the failure callback; a successful gift card posts nothing from
        // this class.
        checkoutRepository.applyGiftCard(giftCard) {
            when (it) {
                is UserException -> giftCardErrorLiveData.postValue(it.message)
            }
        }
    }

    fun cartClosed() {
        AnalyticsHelper.logCartClosed(cartRepository)
    }

    fun paymentMethodSelected(paymentType: PaymentType) {
        // Payment choices and sign-in results share the same check, so a user who is still signed
        // out after login gets another login event.
        checkIfSignInIsRequired(paymentType)
    }

    fun userSignedIn(paymentType: PaymentType) {
        checkIfSignInIsRequired(paymentType)
    }

    fun syncCart() {
        cartRepository.fetchCart()
    }

    fun shippingOptionSelected(shippingSelection: ShippingSelection) {
        when (shippingSelection) {
            ShippingSelection.SHIP_TO_ME -> performCheckout()
            ShippingSelection.SHIP_TO_STORE -> showStoreLocatorLiveEvent.call()
        }
    }

    // Determines whether to use the web checkout, the native checkout or a checkout selection.
    private fun checkCheckoutOptions() {
        // A null app or navigation value emits nothing, after the
        // checkout succeeds and loading has already been cleared.
        when (BelvirexConfiguration.app?.getCheckoutNavigation()) {
            // The CREDIT_CARD payment type stands for native checkout.
            CheckoutNavigation.NATIVE -> checkIfSignInIsRequired(PaymentType.CREDIT_CARD) // Native uses PaymentType.CREDIT_CARD
            CheckoutNavigation.WEB -> checkIfSignInIsRequired(PaymentType.WEB_CHECKOUT)
            CheckoutNavigation.CHECKOUT_SELECTION -> showCheckoutSelection()
            null -> Unit
        }
    }

    private fun checkIfSignInIsRequired(paymentType: PaymentType) {
        // A missing app, settings or theme options makes sign-in optional, so checkout proceeds
        // without a login event.
        val signInRequired = BelvirexConfiguration.app?.settings?.themeOptions?.signInRequired ?: false

        if (signInRequired && !UserRepository.isUserLoggedIn()) {
            startLoginLiveEvent.postValue(paymentType)
        } else {
            startCheckoutLiveEvent.postValue(paymentType)
        }
    }

    private fun showCheckoutSelection() {
        val paymentOptions = buildPaymentOptions()

        showPaymentOptionsLiveEvent.postValue(paymentOptions)
    }

    private fun buildPaymentOptions(): List<PaymentType> {
        val paymentOptions = BelvirexConfiguration.app?.settings?.paymentMethods?.map {
            // Google Pay is always removed from the offered list. For configured methods
            // WEB_CHECKOUT and GOOGLE_PAY, filtering leaves WEB_CHECKOUT; CREDIT_CARD is then
            // inserted at index 0, giving CREDIT_CARD, WEB_CHECKOUT. A null app yields only
            // CREDIT_CARD.
            it.paymentType
        }?.filter { it != PaymentType.GOOGLE_PAY }.orEmpty().toMutableList()

        // Credit card is added as the first option when it is missing
        if (paymentOptions.isEmpty() || !paymentOptions.contains(PaymentType.CREDIT_CARD)) {
            paymentOptions.add(0, PaymentType.CREDIT_CARD)
        }

        return paymentOptions
    }

    private fun onError(exception: Exception) {
        // Loading is cleared before the error so the view stops its progress state; the shown
        // message falls back to toString when localizedMessage is null.
        loadingLiveData.postValue(false)
        errorLiveData.postValue(exception.localizedMessage ?: exception.toString())
        logger.logError("Checkout", exception.localizedMessage, exception)
    }

    fun performCheckout() {
        // Loading is raised before the asynchronous call, and both outcomes clear it: success does
        // so before choosing the checkout route, failure through onError.
        loadingLiveData.postValue(true)

        checkoutRepository.checkout(success = {
            loadingLiveData.postValue(false)
            checkCheckoutOptions()
        },
                failure = ::onError)
    }
}
