/*
 * Builds a node query that reads a payment's ready field and error message, without the
 * transaction status that PollForPaymentDefinition also requests.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.QueryRootQuery
import com.shopify.buy3.Storefront.QueryRootQueryDefinition
import com.shopify.graphql.support.ID

class RetrievePaymentDefinition(private val paymentID: ID?) : QueryRootQueryDefinition {

    override fun define(query: QueryRootQuery) {
        query.node(paymentID) { node -> node.onPayment { it.ready().errorMessage() } }
    }
}
