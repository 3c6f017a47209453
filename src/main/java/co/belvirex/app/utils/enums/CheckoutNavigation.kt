/*
 * Picks the checkout flow: web when not native, otherwise native or a payment-method selection,
 * depending on whether the loaded app lists payment methods.
 */
package co.belvirex.app.utils.enums

import co.belvirex.app.utils.BelvirexConfiguration

enum class CheckoutNavigation {
    NATIVE, WEB, CHECKOUT_SELECTION;

    companion object {

        fun getCheckoutNavigation(isNative: Boolean) = if (isNative) {
            val paymentMethods = BelvirexConfiguration.app?.settings?.paymentMethods

            if (paymentMethods.isNullOrEmpty()) {
                NATIVE
            } else {
                CHECKOUT_SELECTION
            }
        } else {
            WEB
        }
    }
}
