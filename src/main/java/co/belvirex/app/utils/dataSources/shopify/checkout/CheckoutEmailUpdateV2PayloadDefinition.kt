/*
 * Selects, from an email update result, the checkout user errors and the updated checkout, each
 * shaped by the shared fragment definitions.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.CheckoutEmailUpdateV2PayloadQuery
import com.shopify.buy3.Storefront.CheckoutEmailUpdateV2PayloadQueryDefinition

object CheckoutEmailUpdateV2PayloadDefinition : CheckoutEmailUpdateV2PayloadQueryDefinition {

    override fun define(query: CheckoutEmailUpdateV2PayloadQuery) {
        query
                .checkoutUserErrors(CheckoutUserErrorFragmentDefinition)
                .checkout(CheckoutFragmentDefinition)
    }
}
