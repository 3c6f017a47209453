/*
 * Stand-in for the Shopify Buy SDK's card vault client (com.shopify.buy3.CardClient), written from
 * this project's callers. No card leaves the device: vault checks the card (Luhn number, expiry,
 * CVV) and ShopStandIn keeps it under the returned token, which checkoutCompleteWithCreditCardV2
 * takes as its vaultId. Like the GraphClient calls, the answer comes on the main looper.
 */
package com.shopify.buy3

import org.joda.time.DateTime

class CreditCard(val number: String, val firstName: String, val lastName: String,
                 val expireMonth: String, val expireYear: String, val verificationCode: String)

class CardClient {
    @Suppress("UNUSED_PARAMETER")
    fun vault(creditCard: CreditCard, url: String) = CardVaultCall(creditCard)
}

class CardVaultCall internal constructor(private val card: CreditCard) {
    @Volatile
    private var canceled = false

    fun cancel() {
        canceled = true
    }

    fun enqueue(callback: (CallResult<String>) -> Unit): CardVaultCall {
        GraphCall.mainHandler.post {
            if (canceled) return@post
            callback(try {
                check()
                CallResult.Success(ShopStandIn.vault(card))
            } catch (e: IllegalArgumentException) {
                CallResult.Failure(e)
            })
        }
        return this
    }

    private fun check() {
        val month = card.expireMonth.trim().toIntOrNull()
        val year = card.expireYear.trim().toIntOrNull()?.let { if (it < 100) it + 2000 else it }
        val now = DateTime.now()
        require(month != null && month in 1..12 && year != null) { "The expiry date is invalid" }
        require(year!! > now.year || (year == now.year && month!! >= now.monthOfYear)) { "The card has expired" }
        require(card.verificationCode.trim().matches(Regex("[0-9]{3,4}"))) { "The security code is invalid" }
    }
}

sealed class CallResult<out T> {
    class Success<out T>(val data: T) : CallResult<T>()
    class Failure(val error: Exception) : CallResult<Nothing>()
}
