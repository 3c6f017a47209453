package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.NodeQuery
import com.shopify.buy3.Storefront.NodeQueryDefinition

object OrderNodeDefinition : NodeQueryDefinition {

    override fun define(query: NodeQuery) {
        // The checkout's order stays null until the checkout is paid for.
        query.onCheckout { checkout -> checkout.order { } }
    }
}
