package co.belvirex.app.models

import co.belvirex.app.R

/**
 * The card of a Google Pay masked wallet, read from its payment description (e.g. "Visa •••• 1111").
 */
class Card(val lastDigits: String, val image: Int?) {

    companion object {
        fun newCard(paymentDescription: String) = Card(
            paymentDescription.filter { it.isDigit() }.takeLast(4),
            R.drawable.ic_credit_card
        )
    }
}
