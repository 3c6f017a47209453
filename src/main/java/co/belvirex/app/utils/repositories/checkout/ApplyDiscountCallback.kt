/*
 * Applies a discount code to a checkout by its id, stores the checkout the data source returns in
 * CheckoutRepository, and then reports the code back; errors go to failure.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import com.shopify.buy3.Storefront

class ApplyDiscountCallback(
    private val discountCode: String,
    private val success: ((String) -> Unit)?,
    private val failure: (Exception) -> Unit
) : (Storefront.Checkout) -> Unit {
    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.applyDiscount(discountCode, checkout.id, { checkout ->
            CheckoutRepository.checkout = checkout
            // Success is optional; when it is null, the updated checkout is still stored.
            success?.invoke(discountCode)
        }, { error -> failure(error) })
    }
}
