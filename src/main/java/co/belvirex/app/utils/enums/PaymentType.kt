/*
 * Maps payment method names to payment types, each carrying its own drawable and label resource,
 * and tells whether a type goes through web checkout.
 */
package co.belvirex.app.utils.enums

import co.belvirex.app.R

enum class PaymentType {
    CREDIT_CARD {
        override val imageResource: Int = R.drawable.ic_credit_card
        override val labelResource: Int = R.string.credit_card
    },
    WEB_CHECKOUT {
        override var imageResource = 0
        override val labelResource: Int = R.string.checkout
    },
    AMAZON_PAY {
        override val imageResource: Int = R.drawable.ic_amazon_pay
        override val labelResource: Int = R.string.amazon_pay
    },
    PAY_PAL {
        override val imageResource: Int = R.drawable.ic_pay_pal
        override val labelResource: Int = R.string.paypal
    },
    GOOGLE_PAY {
        override val imageResource: Int = R.drawable.ic_google_pay
        override val labelResource: Int = R.string.google_pay
    };

    /**
     * Only WEB_CHECKOUT returns true; because this when is exhaustive over the enum, a new
     * constant will not compile until it is listed here.
     */
    fun isWebCheckout(): Boolean {
        return when (this) {
            CREDIT_CARD -> false
            WEB_CHECKOUT -> true
            AMAZON_PAY -> false
            PAY_PAL -> false
            GOOGLE_PAY -> false
        }
    }

    abstract val imageResource: Int
    abstract val labelResource: Int

    companion object {
        /**
         * Unknown or null names fall back to CREDIT_CARD, so WEB_CHECKOUT is never produced here;
         * for example "paypal-express" gives PAY_PAL.
         */
        fun getPaymentType(name: String?) = when (name) {
            "google-pay" -> GOOGLE_PAY
            "amazon-pay" -> AMAZON_PAY
            "paypal-express" -> PAY_PAL
            else -> CREDIT_CARD
        }
    }
}
