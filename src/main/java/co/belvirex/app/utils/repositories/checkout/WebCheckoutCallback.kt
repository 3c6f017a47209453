/*
 * Hands the checkout's web URL to the optional success handler, then starts polling that checkout
 * through CheckoutRepository.
 */
package co.belvirex.app.utils.repositories.checkout

import com.shopify.buy3.Storefront

class WebCheckoutCallback(
    private val success: ((String) -> Unit)?
) : (Storefront.Checkout) -> Unit {
    override fun invoke(checkout: Storefront.Checkout) {
        success?.invoke(checkout.webUrl)
        CheckoutRepository.pollForCheckout(checkout)
    }
}
