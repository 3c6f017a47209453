/*
 * Shapes a checkout selection by delegating to the fragmentForCheckout extension, so payloads that
 * reuse it ask for the same fields.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import co.belvirex.app.utils.extensions.fragmentForCheckout

import com.shopify.buy3.Storefront.CheckoutQuery
import com.shopify.buy3.Storefront.CheckoutQueryDefinition

object CheckoutFragmentDefinition : CheckoutQueryDefinition {

    override fun define(query: CheckoutQuery) {
        query.fragmentForCheckout()
    }
}
