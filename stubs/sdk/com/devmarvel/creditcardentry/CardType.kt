// Stand-in for CreditCardEntry's card type (com.devmarvel.creditcardentry.CardType), written from this
// project's callers (CreditCardActivity reads card.cardType.frontResource). The type is found from the
// number's leading digits; it also knows its valid number lengths and security-code length.
// frontResource is a plain placeholder drawable (src/main/res/drawable/sdk_card_*.xml).
package com.devmarvel.creditcardentry

import co.belvirex.app.R

enum class CardType(val frontResource: Int, internal val numberLengths: IntArray, internal val securityCodeLength: Int) {
    VISA(R.drawable.sdk_card_visa, intArrayOf(13, 16, 19), 3),
    MASTERCARD(R.drawable.sdk_card_mastercard, intArrayOf(16), 3),
    AMEX(R.drawable.sdk_card_amex, intArrayOf(15), 4),
    DISCOVER(R.drawable.sdk_card_discover, intArrayOf(16, 19), 3),
    INVALID(R.drawable.sdk_card_unknown, intArrayOf(), 3);

    internal companion object {
        fun fromNumber(digits: String): CardType {
            fun prefix(length: Int) = digits.take(length).takeIf { it.length == length }?.toInt() ?: -1
            return when {
                digits.startsWith("4") -> VISA
                prefix(2) == 34 || prefix(2) == 37 -> AMEX
                prefix(2) in 51..55 || prefix(4) in 2221..2720 -> MASTERCARD
                prefix(4) == 6011 || prefix(2) == 65 || prefix(3) in 644..649 -> DISCOVER
                else -> INVALID
            }
        }
    }
}
