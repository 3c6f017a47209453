/*
 * Builds the checkoutEmailUpdateV2 mutation for one checkout and reads back its errors and
 * checkout through CheckoutEmailUpdateV2PayloadDefinition.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.graphql.support.ID

class UpdateCheckoutEmailDefinition(val checkoutID: ID, val email: String) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutEmailUpdateV2(checkoutID, email, CheckoutEmailUpdateV2PayloadDefinition)
    }
}
