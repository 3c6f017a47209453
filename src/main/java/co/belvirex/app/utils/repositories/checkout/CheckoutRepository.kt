/*
 * Keeps the current Shopify Storefront checkout in one app-wide object and mirrors it into
 * LiveData for the UI. Assigning `checkout` posts every checkout-derived value and recomputes
 * discounts, gift cards and totals. Each public operation goes through checkout(), which either
 * reuses the cached checkout or fetches the user's email first, and hands the result to a callback
 * object specific to that operation. Cart changes arrive through an observer registered in init.
 * Address updates are gated by a store-specific shipping-country check.
 */
package co.belvirex.app.utils.repositories.checkout

import android.arch.lifecycle.MutableLiveData
import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.models.cart.Discount
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import co.belvirex.app.utils.dataSources.store.StoreDataSource
import co.belvirex.app.utils.dataSources.store.UberChicDataSource
import co.belvirex.app.utils.extensions.amountAsDecimal
import co.belvirex.app.utils.extensions.asCurrency
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.shippingCheckoutAddress
import co.belvirex.app.utils.extensions.totalGiftCardValue
import co.belvirex.app.utils.helpers.CurrencyHelper
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.OutOfStockProduct
import co.belvirex.app.utils.pokos.ShippingException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import com.shopify.buy3.MutationGraphCall
import com.shopify.buy3.QueryGraphCall
import com.shopify.buy3.Storefront
import java.math.BigDecimal

object CheckoutRepository : CheckoutRepositoryInterface {

    /**
     * Every assignment, including null from clear(), republishes all derived LiveData. postValue
     * is used so callbacks on any thread can assign it.
     */
    override var checkout: Storefront.Checkout? = null
        set(value) {
            field = value
            checkoutLiveData.postValue(value)
            checkoutURLLiveData.postValue(value?.webUrl)
            shippingAddressLiveData.postValue(value?.shippingCheckoutAddress)
            shippingRatesLiveData.postValue(value?.availableShippingRates?.shippingRates)
            selectedShippingRateLiveData.postValue(value?.shippingLine)

            // Order matters: updateTotals reads totalDiscount and totalGiftCard, which the two
            // calls before it set.
            updateDiscounts(value)
            updateGiftCards(value)
            updateTotals(value)
        }

    /**
     * Setting this also publishes the card to creditCardLiveData.
     */
    override var creditCard: CreditCard? = null
        set(value) {
            field = value
            creditCardLiveData.postValue(value)
        }

    /**
     * Set only by updateTotals, as a Double copy of the subtotal after discounts and gift cards.
     */
    override var finalSubtotal: Double? = null
    override var totalDiscount: BigDecimal? = null
    override var totalGiftCard: BigDecimal? = null
    override var appliedDiscounts: List<Discount> = emptyList()

    override val checkoutLiveData: MutableLiveData<Storefront.Checkout> = MutableLiveData()
    override val totalLiveData: MutableLiveData<String> = MutableLiveData()
    override val subtotalLiveData: MutableLiveData<String> = MutableLiveData()
    override val finalSubtotalCurrencyLiveData: MutableLiveData<String> = MutableLiveData()
    override val hasDiscountLiveData: MutableLiveData<Boolean> = MutableLiveData()
    override val checkoutURLLiveData: MutableLiveData<String> = MutableLiveData()
    override val shippingAddressLiveData: MutableLiveData<CheckoutAddress> = MutableLiveData()
    override val shippingRatesLiveData: MutableLiveData<List<Storefront.ShippingRate>> = MutableLiveData()
    override val billingAddressLiveData: MutableLiveData<CheckoutAddress> = MutableLiveData()
    override val selectedShippingRateLiveData: MutableLiveData<Storefront.ShippingRate> = MutableLiveData()
    override val creditCardLiveData: MutableLiveData<CreditCard> = MutableLiveData()
    override val discountMessageLiveData: MutableLiveData<String> = MutableLiveData()
    override val giftCardMessageLiveData: MutableLiveData<BigDecimal> = MutableLiveData()

    /**
     * Chosen once in init from the configured store name. It decides which shipping countries are
     * accepted.
     */
    private var storeDataSource: StoreDataSource
    /**
     * Cancelled at the start of every checkout() call and in clear(), so only the latest request
     * stays active.
     */
    internal var checkoutSubscription: MutationGraphCall? = null
    /**
     * Only one poll runs at a time; pollForCheckout cancels the previous one before starting
     * another.
     */
    private var pollSubscription: QueryGraphCall? = null

    init {
        // Store-specific shipping rules
        storeDataSource = when (BelvirexConfiguration.app?.shopifyStore) {
            "uberchicbeauty" -> UberChicDataSource()
            else -> StoreDataSource()
        }

        // observeForever with no matching removal keeps this observer for the process lifetime. It
        // is registered the first time this object is accessed.
        CartRepository.productsLiveData.observeForever(CheckoutItemsObserver)
    }

    /**
     * Uses the last applied discount's code, and an empty string when none is applied.
     */
    override val appliedDiscountsAsString: String
        get() = appliedDiscounts.lastOrNull()?.code ?: ""

    override fun isBillingEqualsShipping(): Boolean {
        // Compares readable text only. If neither address is set, both sides are null and this
        // returns true.
        return billingAddressLiveData.value?.readableAddress == shippingAddressLiveData.value?.readableAddress
    }

    override fun checkout(success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit) {
        // Cancels any in-flight request before starting a new lookup.
        checkoutSubscription?.cancel()

        val checkout = checkout

        // A cached checkout is handed back at once; otherwise the user's email is fetched first
        // and the callbacks go to CheckoutCallback.
        if (checkout != null) {
            success(checkout)
            // On the cached path no request was made, so the stored subscription is cleared.
            checkoutSubscription = null

        } else {
            UserRepository.getUserEmail(CheckoutCallback(success, failure), failure)
        }
    }

    override fun applyDiscount(discountCode: String,
                               success: ((String) -> Unit)?,
                               failure: (Exception) -> Unit, checkGiftCard: Boolean) {

        // The discount code is applied inside ApplyDiscountCallback once a checkout is available.
        checkout(ApplyDiscountCallback(discountCode, success, failure), failure)
    }

    override fun applyGiftCard(giftCard: String, success: ((BigDecimal) -> Unit)?, failure: (Exception) -> Unit) {
        checkout(ApplyGiftCardCallback(giftCard, success, failure), failure)
    }

    /**
     * Checks shipping validity without a country, using the store data source's own rule.
     */
    fun isValidShipping(): Boolean = storeDataSource.isValidShipping()

    override fun updateShippingAddress(address: CheckoutAddress, success: ((Storefront.Checkout) -> Unit)?, failure: (Exception) -> Unit) {
        // A disallowed country fails immediately with ShippingException, before any checkout
        // lookup or network call.
        if(!storeDataSource.isValidShipping(address.country)) {
            failure(ShippingException())
        }
        else {
            checkout(UpdateShippingAddressCallback(address, success, failure), failure)
        }
    }

    override fun updateEmail(email: String, success: (Storefront.Checkout) -> Unit, failure: (Exception) -> Unit) {
        checkout(UpdateEmailCallback(email, success, failure), failure)
    }

    override fun updateCheckoutNote(note: String, success: ((Storefront.Checkout) -> Unit)?, failure: (Exception) -> Unit) {
        checkout(UpdateCheckoutNoteCallback(note, success, failure), failure)
    }

    override fun fetchShippingRates(success: ((List<Storefront.ShippingRate>) -> Unit)?, failure: (Exception) -> Unit) {
        checkout(FetchShippingRatesCallback(success, failure), failure)
    }

    override fun fetchCheckout(success: ((Storefront.Checkout) -> Unit)?, failure: ((Exception) -> Unit)?) {
        // The caller's failure may be null, but checkout() needs a non-null lambda, so it is
        // wrapped in a safe call.
        checkout(FetchCheckoutCallback(success, failure), { failure?.invoke(it) })
    }

    override fun updateShipping(shippingRate: Storefront.ShippingRate, success: ((Storefront.Checkout) -> Unit)?, failure: (Exception) -> Unit) {
        checkout(UpdateShippingCallback(shippingRate, success, failure), failure)
    }

    override fun completeWebCheckout(success: ((String) -> Unit)?, failure: (Exception) -> Unit) {
        checkout(WebCheckoutCallback(success), failure)
    }

    override fun completeNativeCheckout(success: (() -> Unit)?, failure: (Exception) -> Unit) {
        // Wrapped failure callback, used both for the checkout lookup and the completion step
        val newFailure: (Exception) -> Unit = { failure(it) }
        checkout(NativeCheckoutCallback(newFailure = newFailure, failure = failure, success = success), newFailure)
    }

    override fun clear() {
        // Goes through the setter, which posts null to the checkout LiveData and resets discounts,
        // gift cards and totals.
        checkout = null
        creditCardLiveData.postValue(null)
        billingAddressLiveData.postValue(null)
        checkoutSubscription?.cancel()
        // Uses setValue instead of postValue, so clear() must run on the main thread.
        shippingRatesLiveData.value = null
    }

    override fun updateCreditCard(card: CreditCard?) {
        creditCard = card
    }

    override fun updateBillingAddress(address: CheckoutAddress) {
        billingAddressLiveData.postValue(address)
    }

    /**
     * Turns user errors from a credit-card completion into out-of-stock entries. Only errors whose
     * field path has at least two parts are kept. The second part is read as the line index, and
     * the digits left in the message become the quantity; for example, "Only 3 left" gives 3.
     */
    internal fun parseOutOfStockProducts(payload: Storefront.CheckoutCompleteWithCreditCardV2Payload): List<OutOfStockProduct> {
        return payload.checkoutUserErrors.asSequence()
            .filterNotNull()
            .filter { it.field?.size.orZero() >= 2 }
            .map { OutOfStockProduct(it.field[1].toInt(), it.message.replace("[^0-9]+".toRegex(), "").toInt(), it.message) }
            .toList()
    }
    
    /**
     * The callback is the shared PollForCheckoutCallback object rather than a new instance.
     */
    internal fun pollForCheckout(checkout: Storefront.Checkout) {
        pollSubscription?.cancel()
        pollSubscription = CheckoutDataSource.pollForCheckout(checkout, PollForCheckoutCallback)
    }

    internal fun updateCheckoutItems(cartItems: List<CartItem>) {
        // Reached from the cart observer, which has no caller to report to, so failures are only
        // logged.
        checkout(UpdateCheckoutItemsCallback(cartItems), { Logger.logError("updateCheckoutItems", it.localizedMessage, it) })
    }

    /**
     * Example: cart subtotal 100, discount 15 and gift cards 20 give a final subtotal of 65. The
     * displayed total comes from the checkout's payment due, not from this arithmetic.
     */
    private fun updateTotals(checkout: Storefront.Checkout?) {
        val subtotal = CartRepository.subtotal
        // A missing discount or gift card counts as zero.
        val subtotalWithDiscount = subtotal.subtract(totalDiscount ?: BigDecimal.ZERO)

        val finalSubtotalBigDecimal = subtotalWithDiscount.subtract(totalGiftCard ?: BigDecimal.ZERO)
        finalSubtotal = finalSubtotalBigDecimal.toDouble()
        finalSubtotalCurrencyLiveData.postValue(finalSubtotalBigDecimal.asCurrency)
        subtotalLiveData.postValue(CartRepository.subtotalAsCurrency)
        totalLiveData.postValue(CurrencyHelper.getAsCurrency(checkout?.paymentDueV2?.amountAsDecimal))
    }

    private fun updateDiscounts(checkout: Storefront.Checkout?) {
        if (checkout != null) {
            appliedDiscounts = getAppliedDiscounts(checkout)

            val firstDiscount = appliedDiscounts.firstOrNull()
            val discountCode =
                if (firstDiscount != null && firstDiscount.applicable) {
                    firstDiscount.code
                } else {
                    null
                }
            discountMessageLiveData.postValue(discountCode)

            val discountTotal = getTotalDiscount(appliedDiscounts)

            // signum is used because BigDecimal.equals also compares scale; 0.00 would not equal
            // ZERO.
            if (discountTotal.signum() != 0) {
                totalDiscount = discountTotal
                hasDiscountLiveData.postValue(true)
            } else {
                totalDiscount = null
                hasDiscountLiveData.postValue(false)
            }
        }
        else {
            appliedDiscounts = emptyList()
            totalDiscount = null
            discountMessageLiveData.postValue(null)
            hasDiscountLiveData.postValue(false)
        }
    }

    private fun updateGiftCards(checkout: Storefront.Checkout?) {
        if (checkout != null) {
            val giftCardTotal = getTotalGiftCard(checkout)
            // A zero total is stored as null, so updateTotals subtracts nothing.
            totalGiftCard = if (giftCardTotal.signum() == 0) {
                null
            } else {
                giftCardTotal
            }

            // Shows the amount used from the first applied gift card only, not the combined total.
            giftCardMessageLiveData.postValue(checkout.appliedGiftCards?.firstOrNull()?.amountUsedV2?.amountAsDecimal)
        }
        else {
            // The gift-card message LiveData is not reset on this path.
            totalGiftCard = null
        }
    }

    private fun getAppliedDiscounts(checkout: Storefront.Checkout): List<Discount> {
        // Shipping-level allocations come first, then the allocations from each line item are
        // added to the same list.
        val discountApplications = checkout.shippingDiscountAllocations

        checkout.lineItems?.edges?.forEach { edge ->
            edge?.node?.discountAllocations?.let {
                discountApplications.addAll(it)
            }
        }

        return discountApplications.mapNotNull { discountAllocation ->
            val discountApplication = discountAllocation.discountApplication
            val priceValue = discountAllocation.allocatedAmount?.amountAsDecimal

            // Only code-based discounts keep the checkout's applicable flag. Manual and script
            // discounts are marked not applicable, so they never appear as the discount message,
            // but they still count toward the total. Any other application type is dropped.
            when (discountApplication) {
                is Storefront.DiscountCodeApplication ->
                    Discount(discountApplication.code, priceValue, discountApplication.applicable)
                is Storefront.ManualDiscountApplication ->
                    Discount(discountApplication.title, priceValue, false)
                is Storefront.ScriptDiscountApplication ->
                    Discount(discountApplication.title, priceValue, false)
                else -> null
            }
        }
    }

    private fun getTotalDiscount(discounts: List<Discount>): BigDecimal {
        val discountPrices = discounts.map { it.value }

        // Allocations without an amount count as zero, so an empty list sums to ZERO.
        return discountPrices.fold(BigDecimal.ZERO) { sum, value ->
            sum + (value ?: BigDecimal.ZERO)
        }
    }

    private fun getTotalGiftCard(checkout: Storefront.Checkout): BigDecimal {
        // A checkout with no gift cards yields ZERO, never null.
        return checkout.appliedGiftCards?.totalGiftCardValue ?: BigDecimal.ZERO
    }
}
