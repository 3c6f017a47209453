/*
 * Builds the checkoutCompleteWithTokenizedPaymentV2 mutation for a checkout and a tokenized
 * payment, asking back the checkout user errors and the payment's ready field and error message.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.buy3.Storefront.TokenizedPaymentInputV2
import com.shopify.graphql.support.ID

class CompleteCheckoutDefinition(private val checkoutID: ID, private val payment: TokenizedPaymentInputV2) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutCompleteWithTokenizedPaymentV2(checkoutID, payment) { payload ->
            payload.checkoutUserErrors(CheckoutUserErrorFragmentDefinition).payment { it.ready().errorMessage() }
        }
    }
}
