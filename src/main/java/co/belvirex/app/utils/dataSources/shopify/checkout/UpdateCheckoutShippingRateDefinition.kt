/*
 * Sets a checkout's shipping line by sending only the rate's handle to checkoutShippingLineUpdate,
 * and reads the result through CheckoutShippingLineUpdatePayloadDefinition.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.buy3.Storefront.ShippingRate
import com.shopify.graphql.support.ID

class UpdateCheckoutShippingRateDefinition(val checkoutID: ID, private val shippingRate: ShippingRate) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutShippingLineUpdate(checkoutID, shippingRate.handle, CheckoutShippingLineUpdatePayloadDefinition)
    }

}
