/*
 * Builds the checkoutCompleteWithCreditCardV2 mutation for a checkout and a card payment input;
 * like the tokenized variant, its payload asks for checkout user errors and the payment's ready
 * field and error message.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.CreditCardPaymentInputV2
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.graphql.support.ID

class CompleteCheckoutWithCreditCardDefinition(private val checkoutID: ID, private val payment: CreditCardPaymentInputV2) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutCompleteWithCreditCardV2(checkoutID, payment) { payload ->
            payload.checkoutUserErrors(CheckoutUserErrorFragmentDefinition).payment { it.ready().errorMessage() }
        }
    }
}
