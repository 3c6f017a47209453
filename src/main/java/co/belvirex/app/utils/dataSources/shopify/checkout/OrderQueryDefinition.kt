/*
 * Looks up the node with the checkout's id, shaped by OrderNodeDefinition. Only the id of the
 * given checkout is read.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.Checkout
import com.shopify.buy3.Storefront.QueryRootQuery
import com.shopify.buy3.Storefront.QueryRootQueryDefinition

class OrderQueryDefinition(val checkout: Checkout) : QueryRootQueryDefinition {

    override fun define(query: QueryRootQuery) {
        query.node(checkout.id, OrderNodeDefinition)
    }
}
