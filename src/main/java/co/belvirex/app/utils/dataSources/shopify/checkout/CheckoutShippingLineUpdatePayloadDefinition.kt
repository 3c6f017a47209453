/*
 * Selects, from a shipping line update result, the checkout user errors and the updated checkout,
 * using the same fragments as the other checkout payload definitions.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.CheckoutShippingLineUpdatePayloadQuery
import com.shopify.buy3.Storefront.CheckoutShippingLineUpdatePayloadQueryDefinition

object CheckoutShippingLineUpdatePayloadDefinition : CheckoutShippingLineUpdatePayloadQueryDefinition {

    override fun define(query: CheckoutShippingLineUpdatePayloadQuery) {
        query
                .checkoutUserErrors(CheckoutUserErrorFragmentDefinition)
                .checkout(CheckoutFragmentDefinition)
    }
}
