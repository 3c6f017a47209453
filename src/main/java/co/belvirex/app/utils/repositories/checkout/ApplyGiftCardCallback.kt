/*
 * Applies a gift card to a checkout by its id, stores the returned checkout in CheckoutRepository,
 * and reports the amount the card actually covered as a BigDecimal.
 */
package co.belvirex.app.utils.repositories.checkout

import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutDataSource
import com.shopify.buy3.Storefront
import java.math.BigDecimal

class ApplyGiftCardCallback(
    private val giftCard: String,
    private val success: ((BigDecimal) -> Unit)?,
    private val failure: (Exception) -> Unit
) : (Storefront.Checkout) -> Unit {
    override fun invoke(checkout: Storefront.Checkout) {
        CheckoutDataSource.applyGiftCard(giftCard, checkout.id, { checkoutWithCard ->
            CheckoutRepository.checkout = checkoutWithCard
            // Only the first entry of appliedGiftCards is read, so a null or empty list or a
            // missing amount leaves giftCardApplied null.
            val giftCardApplied = checkoutWithCard.appliedGiftCards?.firstOrNull()?.amountUsedV2?.amount?.let {
                BigDecimal(it)
            }
            // Without an applied amount the call is reported as failed
            if (giftCardApplied != null) success?.invoke(giftCardApplied) else failure(Exception())
        }, { error ->
            failure(error)
        })
    }
}
