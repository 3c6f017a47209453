/*
 * Contract for vaulting a card; either callback may be null to ignore that outcome.
 */
package co.belvirex.app.utils.dataSources.shopify.creditcard

import co.belvirex.app.utils.pokos.CreditCard

interface CreditCardDataSourceInterface {
    fun vaultCreditCard(creditCard: CreditCard, success: ((String) -> Unit)?, failure: ((Exception) -> Unit)?)
}
