/*
 * Pushes the given cart items onto a checkout's line items and caches the returned checkout in
 * CheckoutRepository. There is no caller callback, so a failure is only written to the error log
 * under the updateCheckoutItems tag.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import com.shopify.buy3.Storefront

internal class UpdateCheckoutItemsCallback(private val cartItems: List<CartItem>) : (Storefront.Checkout) -> Unit {

    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.updateCheckoutLineItems(
            checkout.id,
            cartItems,
            { checkout -> CheckoutRepository.checkout = checkout },
            { error -> Logger.logError("updateCheckoutItems", error.localizedMessage, error) })
    }
}
