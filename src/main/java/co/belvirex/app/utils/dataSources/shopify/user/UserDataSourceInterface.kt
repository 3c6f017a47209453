/*
 * Declares the customer account operations behind UserDataSource. Every result arrives through a
 * success or failure callback, not a return value. The mutations fail with a String message, and
 * the queries fail with a GraphError.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import org.joda.time.DateTime

interface UserDataSourceInterface {

    fun createCustomer(firstName: String, lastName: String, email: String, password: String, success: (Storefront.Customer) -> Unit, failure: (String) -> Unit)
    fun authenticateUser(email: String, password: String, success: (String, DateTime) -> Unit, failure: (String) -> Unit)
    fun fetchCustomer(token: String, success: (Storefront.Customer) -> Unit, failure: (GraphError) -> Unit)
    fun fetchOrders(customerAccessToken: String, success: (List<Storefront.Order>) -> Unit, failure: (GraphError) -> Unit)

}
