/*
 * Applies a chosen shipping rate to a checkout by id through CheckoutDataSource. The updated
 * checkout is cached in CheckoutRepository, then the optional success callback runs. Errors go
 * straight to the required failure callback.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import com.shopify.buy3.Storefront

internal class UpdateShippingCallback(
    private val shippingRate: Storefront.ShippingRate,
    private val success: ((checkout: Storefront.Checkout) -> Unit)?,
    private val failure: (failure: Exception) -> Unit
) : (Storefront.Checkout) -> Unit {

    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.updateCheckout(checkout.id,
            shippingRate,
            success = { checkout ->
                CheckoutRepository.checkout = checkout
                success?.invoke(checkout)
            },
            failure = failure)
    }
}
