/*
 * Runs once a finished checkout arrives. It logs the purchase to analytics and the order id to the
 * logger, then clears both the checkout and cart repositories.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.shopify.buy3.Storefront

internal object PollForCheckoutCallback : (Storefront.Checkout) -> Unit {

    override fun invoke(finishedCheckout: Storefront.Checkout) {
        // This is null when the checkout carries no order, so the info log below records an empty
        // string.
        val orderId: String? = finishedCheckout.order?.id?.toString()
        AnalyticsHelper.logPurchaseCompleted(CartRepository, RawIdHelper.rawId(finishedCheckout))
        Logger.logInfo("OrderID", orderId ?: "")

        CheckoutRepository.clear()
        CartRepository.clear()
    }
}
