/*
 * Chains three checkout steps: save a shipping address, load shipping rates for the updated
 * checkout, then apply the first rate. Each step caches its result in CheckoutRepository. The
 * caller's success callback is not called after the address step but is handed on to the shipping
 * update. Every stage reports errors to the same failure callback.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.models.CheckoutAddress
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import co.belvirex.app.utils.extensions.shippingCheckoutAddress
import com.shopify.buy3.Storefront

internal class UpdateShippingAddressCallback(
    private val address: CheckoutAddress,
    private val success: ((checkout: Storefront.Checkout) -> Unit)?,
    private val failure: (failure: Exception) -> Unit
) : (Storefront.Checkout) -> Unit {

    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.updateCheckout(
            checkout.id,
            address,
            success = { checkout ->
                CheckoutRepository.checkout = checkout
                AnalyticsHelper.logAddedShippingInfo(checkout.shippingCheckoutAddress.address)

                CheckoutRepository.fetchShippingRates(
                    success = { // the first available rate is applied; no rate at all counts as a failure
                        val rate: Storefront.ShippingRate? = it.firstOrNull()

                        if (rate != null) {
                            // Both of the caller's callbacks are passed on here, so the success
                            // callback is left to the shipping-rate update and not called directly
                            // by this class.
                            CheckoutRepository.updateShipping(shippingRate = rate, success, failure)
                        } else {
                            failure.invoke(Exception())
                        }
                    },
                    failure = failure
                )
            },
            failure = failure)
    }
}
