/*
 * Vaults a card with the buy3 CardClient: it copies the app's card fields into the library's
 * CreditCard, opens a vault session and enqueues it, passing the returned string to success or the
 * error to failure.
 */
package co.belvirex.app.utils.dataSources.shopify.creditcard

import co.belvirex.app.utils.pokos.CreditCard
import com.shopify.buy3.CallResult
import com.shopify.buy3.CardClient

object CreditCardDataSource : CreditCardDataSourceInterface {
    override fun vaultCreditCard(creditCard: CreditCard, success: ((String) -> Unit)?, failure: ((Exception) -> Unit)?) {
        // A fresh client is made on each call.
        val cardClient = CardClient()
        val session = cardClient.vault(
            creditCard = com.shopify.buy3.CreditCard(
                creditCard.cardNumber,
                creditCard.firstName,
                creditCard.lastName,
                creditCard.expiryMonth,
                creditCard.expiryYear,
                creditCard.cvc
            ),
            url = VAULT_SERVER_URL
        )

        // Both callbacks are nullable, so a null one drops that outcome silently.
        session.enqueue(callback = { result ->
            when (result) {
                is CallResult.Success -> success?.invoke(result.data)
                is CallResult.Failure -> failure?.invoke(result.error)
            }
        })
    }

    private const val VAULT_SERVER_URL = "https://elb.deposit.shopifycs.com/sessions"
}
