/*
 * Starts a checkout from the current cart products and an optional user email, keeping the
 * checkout in CheckoutRepository before passing it to success.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.shopify.buy3.Storefront

class CheckoutCallback(
    private val success: (Storefront.Checkout) -> Unit,
    private val failure: (Exception) -> Unit
) : (String?) -> Unit {
    override fun invoke(userEmail: String?) {
        val items = CartRepository.products

        // The returned subscription is stored in CheckoutRepository.checkoutSubscription while the
        // request runs.
        CheckoutRepository.checkoutSubscription =
            CheckoutDataSource.createCheckout(items, userEmail, { checkout ->
                CheckoutRepository.checkout = checkout
                success(checkout)
            }, failure)
    }
}
