/*
 * Declares the user session contract that UserRepository implements, with every result delivered
 * through callbacks rather than return values.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken
import com.shopify.buy3.Storefront

interface UserRepositoryInterface {

    var userToken: UserToken?

    fun createCustomer(
        firstName: String, lastName: String, email: String, password: String,
        success: (Storefront.Customer) -> Unit,
        failure: (String) -> Unit
    )

    fun authenticateUser(
        email: String,
        password: String,
        success: (Storefront.Customer) -> Unit,
        failure: (String) -> Unit
    )

    fun getUser(
        success: (Storefront.Customer) -> Unit,
        failure: (Exception) -> Unit
    )

    /**
     * failure defaults to null, so callers may omit it; UserRepository then ignores lookup errors.
     */
    fun getUserId(action: (String?) -> Unit, failure: ((Exception) -> Unit)? = null)

    fun getUserEmail(action: (String?) -> Unit, failure: ((Exception) -> Unit)? = null)

    /**
     * success takes a nullable list; UserRepository passes null when there is no usable token.
     */
    fun getUserOrders(
        success: (List<Storefront.Order>?) -> Unit,
        failure: (Exception) -> Unit
    )

    fun clear()
}
