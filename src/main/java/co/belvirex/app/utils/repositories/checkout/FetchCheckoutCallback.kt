/*
 * Reloads a checkout by its id when handed a checkout. The fresh result is cached in
 * CheckoutRepository.checkout before the optional success callback runs. Any GraphError goes to
 * the optional failure callback, which may be null.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront

internal class FetchCheckoutCallback(
    private val success: ((checkout: Storefront.Checkout) -> Unit)?,
    private val failure: ((failure: GraphError) -> Unit)?
) : (Storefront.Checkout) -> Unit {

    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.fetchCheckout(
            checkout.id,
            success = {
                CheckoutRepository.checkout = it
                success?.invoke(it)
            },
            failure = { failure?.invoke(it) })
    }
}
