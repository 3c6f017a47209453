/*
 * Builds the checkoutCreate mutation from a prepared input and asks back any checkout user errors,
 * together with the checkout's fields from CheckoutFragmentDefinition.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.CheckoutCreateInput
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition

class CreateCheckoutDefinition(private val input: CheckoutCreateInput) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutCreate(input) { payload ->
            payload.checkoutUserErrors(CheckoutUserErrorFragmentDefinition).checkout(CheckoutFragmentDefinition)
        }
    }
}
