/*
 * Writes an email to a checkout by id. The updated checkout is cached in CheckoutRepository before
 * the success callback runs; unlike in most sibling callbacks, this success callback is required.
 * Failures go straight to the caller.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import com.shopify.buy3.Storefront

internal class UpdateEmailCallback(
    private val email: String,
    private val success: (checkout: Storefront.Checkout) -> Unit,
    private val failure: (failure: Exception) -> Unit
) : (Storefront.Checkout) -> Unit {

    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.updateCheckout(
            checkout.id,
            email,
            success = { checkout ->
                CheckoutRepository.checkout = checkout
                success.invoke(checkout)
            },
            failure = failure)
    }
}
