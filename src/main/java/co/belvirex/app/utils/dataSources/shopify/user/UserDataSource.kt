/*
 * Runs the Storefront customer operations: sign-up, sign-in, profile lookup and order history.
 * Each method builds its GraphQL document with UserQueries, hands it to ShopifyHelper and turns
 * the response into exactly one of its callbacks. The two mutations report failure as a String,
 * either the first customer user error or an exception's localized message. The two queries report
 * failure as a GraphError. The object keeps no state between calls.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.getFirstUserError
import co.belvirex.app.utils.helpers.safeLet
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import org.joda.time.DateTime

object UserDataSource: UserDataSourceInterface {

    override fun createCustomer(firstName: String, lastName: String, email: String, password: String, success: (Storefront.Customer) -> Unit, failure: (String) -> Unit) {

        // Email and password go into the constructor, and the names are chained setters on the
        // same input.
        val input = Storefront.CustomerCreateInput(email, password).setFirstName(firstName).setLastName(lastName)
        val query = UserQueries.createCustomerQuery(input)
        ShopifyHelper.mutationObservableCall(query,{

            it.customerCreate?.customer?.let {
                success(it)
                // Returning from the outer lambda stops a successful sign-up from also being
                // checked for user errors.
                return@mutationObservableCall
            }
            it.customerCreate?.customerUserErrors?.getFirstUserError()?.let {
                failure(it)
                return@mutationObservableCall
            }
        },{
            // Request-level failures are flattened to their localized message so callers handle
            // one String error type.
            failure(it.localizedMessage)
        })

    }

    override fun authenticateUser(email: String, password: String, success: (String, DateTime) -> Unit, failure: (String) -> Unit) {

        val input = Storefront.CustomerAccessTokenCreateInput(email, password)
        val query = UserQueries.authenticateUserQuery(input)
        ShopifyHelper.mutationObservableCall(query,{

            // Succeeds only when both the token and its expiry are present
            safeLet(it.customerAccessTokenCreate?.customerAccessToken?.accessToken, it.customerAccessTokenCreate?.customerAccessToken?.expiresAt) {
                token, expiration -> success(token, expiration)
            } ?: run {
                it.customerAccessTokenCreate?.customerUserErrors?.getFirstUserError()?.let {
                    failure(it)
                }
            }

        },{
            failure(it.localizedMessage)
        })

    }

    override fun fetchCustomer(token: String,
                               success: (Storefront.Customer) -> Unit,
                               failure: (GraphError) -> Unit) {

        val query = UserQueries.queryForCustomer(token)

        ShopifyHelper.observableCall(query, {
            // A null customer, for example from an unrecognised token, goes to failure.
            it.customer?.let { customer -> success(customer) } ?: failure(GraphError.Unknown())
        }, failure)

    }

    override fun fetchOrders(customerAccessToken: String, success: (List<Storefront.Order>) -> Unit, failure: (GraphError) -> Unit) {

        val query = UserQueries.customerOrdersQuery(customerAccessToken)

        ShopifyHelper.observableCall(query, {
            // Edges are unwrapped into their order nodes, and an empty connection still succeeds
            // with an empty list. A null customer goes to failure.
            it.customer?.orders?.edges?.map { edge -> edge.node }?.let { orders -> success(orders) } ?: failure(GraphError.Unknown())
        }, failure)

    }
}
