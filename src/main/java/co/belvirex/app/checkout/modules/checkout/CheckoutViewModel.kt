/*
 * Holds the state of the checkout screen. setup records the payment type, chooses the submit
 * label, starts following the repository's checkout and fetches it. Every fetch or update (the
 * checkout itself, the email, the shipping rate, or a change seen by the observer) ends in
 * buildItems. buildItems posts the rows and whether the order can be submitted. Taps from the
 * screen become repository calls wrapped in the loading flag, or become one-shot events for the
 * screen to handle. Every failure passes through onError.
 */
package co.belvirex.app.checkout.modules.checkout

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.amountAsDecimal
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.getItemsCount
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.ShippingException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import com.shopify.buy3.Storefront

/**
 * The native checkout screen: builds its rows from the checkout, and places the order with the card
 * (processing screen) or hands the checkout's web page to the chosen payment method.
 */
class CheckoutViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository,
    private val logger: LogInterface = Logger
) : ViewModel() {

    val loadingLiveData = MutableLiveData<Boolean>()
    val submitButtonLabelLiveData = MutableLiveData<Int>()
    val checkoutItemsLiveData = MutableLiveData<List<CheckoutItem>>()
    val submitCheckoutEnabledLiveData = MutableLiveData<Boolean>()
    /**
     * Not a copy: this is the repository's own live data, so a rate chosen anywhere appears here.
     */
    val shippingRateLiveData: LiveData<Storefront.ShippingRate> = checkoutRepository.selectedShippingRateLiveData

    /**
     * SingleLiveEvent values drive one action each, such as opening a dialog or a screen, so they
     * are not replayed when the screen is observed again.
     */
    val shippingRatesLiveEvent = SingleLiveEvent<List<Storefront.ShippingRate>>()
    val checkoutURLLiveEvent = SingleLiveEvent<String>()
    val startProcessingLiveEvent = SingleLiveEvent<PaymentType>()
    val errorLiveEvent = SingleLiveEvent<Int>()
    val showSignInLiveEvent = SingleLiveEvent<PaymentType>()
    val shippingErrorLiveEvent = SingleLiveEvent<Int>()

    /**
     * The checkout's email when its web page was handed out; the confirmation shows it.
     */
    var email: String? = null
        private set

    /**
     * Starts as the card and is replaced by setup. A null passed to setup also means the card.
     */
    private var paymentType = PaymentType.CREDIT_CARD

    // Every change of the checkout (address, shipping rate, email, note) rebuilds the rows.
    private val checkoutObserver = Observer<Storefront.Checkout> { checkout -> checkout?.let { buildItems(it) } }

    fun setup(paymentType: PaymentType?) {
        // For example, setup(null) stores CREDIT_CARD and the button label becomes place_order.
        this.paymentType = paymentType ?: PaymentType.CREDIT_CARD
        submitButtonLabelLiveData.value =
            if (this.paymentType == PaymentType.CREDIT_CARD) R.string.place_order else R.string.continue_to_payment
        // observeForever is not tied to a lifecycle, so the observer stays attached until clear
        // removes it.
        checkoutRepository.checkoutLiveData.observeForever(checkoutObserver)
        reloadItems()
    }

    /**
     * Stops following the checkout; setup follows it again.
     */
    fun clear() {
        checkoutRepository.checkoutLiveData.removeObserver(checkoutObserver)
    }

    fun reloadItems() {
        // The loading flag is set directly here, while the callbacks use postValue so they work on
        // any thread.
        loadingLiveData.value = true
        checkoutRepository.fetchCheckout({
            loadingLiveData.postValue(false)
            buildItems(it)
            // A checkout with no email takes the signed-in customer's email, which triggers a
            // second build once it is saved.
            if (it.email == null) userSignedIn()
        }, ::onError)
    }

    fun signInClicked() {
        showSignInLiveEvent.value = paymentType
    }

    /**
     * The signed-in customer's email becomes the checkout's email.
     */
    fun userSignedIn() {
        UserRepository.getUserEmail({ email ->
            email?.let { checkoutRepository.updateEmail(it, { buildItems(it) }, ::onError) }
        }, ::onError)
    }

    fun shippingMethodClicked() {
        loadingLiveData.value = true
        checkoutRepository.fetchShippingRates({ rates ->
            loadingLiveData.postValue(false)
            // The rate list goes out as an event, so the screen can show a picker. The chosen rate
            // comes back through updateShipping.
            shippingRatesLiveEvent.postValue(rates)
        }, ::onError)
    }

    fun updateShipping(shippingRate: Storefront.ShippingRate) {
        loadingLiveData.value = true
        checkoutRepository.updateShipping(shippingRate, {
            loadingLiveData.postValue(false)
            // Here this is the checkout that the callback receives as its receiver, after the rate
            // has been applied.
            buildItems(this)
        }, ::onError)
    }

    fun submitClicked() {
        if (paymentType == PaymentType.CREDIT_CARD) {
            // The card path makes no network call here. The processing screen places the order.
            startProcessingLiveEvent.value = paymentType
            return
        }
        loadingLiveData.value = true
        // Taken before the web checkout completes, so the confirmation can still show it.
        email = checkoutRepository.checkout?.email
        checkoutRepository.completeWebCheckout({ url ->
            loadingLiveData.postValue(false)
            checkoutURLLiveEvent.postValue(url)
        }, ::onError)
    }

    /**
     * Rows: session, selected store (store pickup), shipping, payment, summary. The order can be
     * placed once the checkout has an address and a shipping rate and, for a card, the card and a
     * billing address.
     */
    private fun buildItems(checkout: Storefront.Checkout) {
        val selectedStore = storeLocatorRepository.selectedStore
        val billingAddress = checkoutRepository.billingAddressLiveData.value
        // The session row always comes first, even when the email is null.
        val items = mutableListOf<CheckoutItem>(CheckoutItem.Session(checkout.email))

        // The selected-store row appears only when a store is selected, and the card row is told
        // whether one is.
        selectedStore?.let { items.add(CheckoutItem.SelectedStore(it)) }
        items.add(CheckoutItem.Shipping(checkout))
        items.add(if (paymentType == PaymentType.CREDIT_CARD) {
            CheckoutItem.CardPayment(checkoutRepository.creditCard, checkoutRepository.isBillingEqualsShipping(),
                billingAddress?.readableAddress, selectedStore != null)
        } else {
            CheckoutItem.Payment(paymentType)
        })
        items.add(CheckoutItem.Summary(
            cartRepository.subtotalAsCurrency,
            checkout.shippingLine?.price?.getAsCurrency(),
            checkout.totalTax?.getAsCurrency(),
            checkoutRepository.totalGiftCard?.getAsCurrency(),
            checkoutRepository.appliedDiscountsAsString,
            checkoutRepository.totalDiscount?.getAsCurrency(),
            checkout.getItemsCount(),
            checkout.paymentDueV2?.amountAsDecimal?.getAsCurrency(),
            checkout.note,
            true,
            cartRepository.products
        ))
        checkoutItemsLiveData.postValue(items)

        // For example, with an address and a rate but no saved card, a card payment stays
        // disabled, while any other payment type is enabled.
        val isShippingReady = checkout.shippingAddress != null && checkout.shippingLine != null
        submitCheckoutEnabledLiveData.postValue(isShippingReady && (paymentType != PaymentType.CREDIT_CARD ||
                (checkoutRepository.creditCard != null && billingAddress != null)))
    }

    private fun onError(exception: Exception) {
        // Clears loading on every failure, so the dialog never stays open after an error.
        loadingLiveData.postValue(false)
        logger.logError("Checkout", exception.localizedMessage, exception)
        // Only a ShippingException gets the restricted-country message. Every other failure is
        // reported as a failed payment.
        if (exception is ShippingException) {
            shippingErrorLiveEvent.postValue(R.string.restricted_shipping_country_error)
        } else {
            errorLiveEvent.postValue(R.string.failed_to_process_payment)
        }
    }
}
