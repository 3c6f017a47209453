/*
 * Builds a query that loads a checkout by id through the node field and reads it with
 * CheckoutFragmentDefinition.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.QueryRootQuery
import com.shopify.buy3.Storefront.QueryRootQueryDefinition
import com.shopify.graphql.support.ID

class FetchCheckoutDefinition(private val checkoutID: ID) : QueryRootQueryDefinition {

    override fun define(query: QueryRootQuery) {
        query.node(checkoutID) { node -> node.onCheckout(CheckoutFragmentDefinition) }
    }
}
