/*
 * Builds the checkoutLineItemsReplace mutation, which sets the checkout's line items to exactly
 * the given list; its payload asks only for the checkout fragment, not for user errors.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.CheckoutLineItemInput
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.graphql.support.ID

class UpdateCheckoutLineItemsDefinition(private val items: List<CheckoutLineItemInput>, private val checkoutID: ID) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutLineItemsReplace(items, checkoutID) { payload -> payload.checkout(CheckoutFragmentDefinition) }
    }
}
