/*
 * Given a checkout, fetches its shipping rates through CheckoutDataSource. The returned checkout
 * is stored in CheckoutRepository, and then only its list of shipping rates goes to the optional
 * success callback. The required failure callback is passed through unchanged.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront

internal class FetchShippingRatesCallback(
    private val success: ((rates: List<Storefront.ShippingRate>) -> Unit)?,
    private val failure: (failure: GraphError) -> Unit
) : (Storefront.Checkout) -> Unit {

    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.fetchShippingRates(
            checkout.id,
            { checkout ->
                CheckoutRepository.checkout = checkout
                success?.invoke(checkout.availableShippingRates.shippingRates)
            },
            failure
        )
    }
}
