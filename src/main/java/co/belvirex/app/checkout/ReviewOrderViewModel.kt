/*
 * Holds what a review-order screen observes: the current checkout, its shipping rates, a progress
 * flag and the cart products. The checkout starts as the one held in GooglePayCheckoutRepository.
 * Choosing a rate sends it through the checkout data source, and on success the returned checkout
 * replaces both the LiveData value and the repository copy. Progress is true while that request
 * runs and false after success or failure.
 */
package co.belvirex.app.checkout

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSourceInterface
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepository

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

class ReviewOrderViewModel(
    private val checkoutDataSource: CheckoutDataSourceInterface = CheckoutDataSource,
    private val logger: LogInterface = Logger,
    cartRepository: CartRepositoryInterface = CartRepository
) : ViewModel() {

    var checkout = MutableLiveData<Storefront.Checkout>()
    var shippingRates = MutableLiveData<List<Storefront.ShippingRate>>()
    var progress = MutableLiveData<Boolean>()

    // Products
    var productsLiveData: LiveData<List<CartItem>> = cartRepository.productsLiveData

    /**
     * postValue is delivered later, so checkout.value can still be null just after construction,
     * and updateShippingRate does nothing until it is set.
     */
    init {
        checkout.postValue(GooglePayCheckoutRepository.checkout)
    }

    /**
     * A null list is ignored, so any earlier rates stay shown.
     */
    fun setupShippingRates(rates: List<Storefront.ShippingRate>?) {
        if (rates != null) {
            this.shippingRates.postValue(rates)
        }
    }

    fun updateShippingRate(rate: Storefront.ShippingRate) {
        // With no checkout set, nothing is sent and progress is left unchanged.
        checkout.value?.let {
            progress.postValue(true)
            val checkoutId: ID = it.id
            checkoutDataSource.updateCheckout(
                checkoutId,
                rate,
                {
                    checkout.postValue(it)
                    // The full wallet and the payment use the checkout and pay cart of this rate.
                    GooglePayCheckoutRepository.checkout = it
                    GooglePayCheckoutRepository.updatePayCartShipping(it)
                    progress.postValue(false)
                },
                {
                    // On failure the checkout and repository stay as they were; only the error is
                    // logged.
                    logger.logError(
                        "updateShippingRate",
                        it.localizedMessage,
                        it
                    )
                    progress.postValue(false)
                })
        }

    }
}
