/*
 * Sets a note on a checkout by id through CheckoutDataSource. The updated checkout is saved in
 * CheckoutRepository first, then the optional success callback runs. The required failure callback
 * receives any Exception directly.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import com.shopify.buy3.Storefront

internal class UpdateCheckoutNoteCallback(
    private val note: String,
    private val success: ((checkout: Storefront.Checkout) -> Unit)?,
    private val failure: (failure: Exception) -> Unit
) : (Storefront.Checkout) -> Unit {

    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.updateCheckoutNote(
            checkout.id,
            note,
            success = { checkout ->
                CheckoutRepository.checkout = checkout
                success?.invoke(checkout)
            },
            failure = failure)
    }
}
