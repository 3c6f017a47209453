/*
 * Actions on the card payment row: adding a card and editing billing.
 */
package co.belvirex.app.checkout.utils.listeners

interface CreditCardListener {
    fun addCreditCardClicked()
    fun editBillingAddress()
}
