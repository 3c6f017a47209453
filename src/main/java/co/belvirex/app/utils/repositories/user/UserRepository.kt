/*
 * Keeps the signed-in customer's session: the token is read and written through userToken, and the
 * last fetched customer is cached in user. Each operation hands its work to UserDataSource and
 * answers through success and failure callbacks, refreshing the cache along the way. Sign-in must
 * store a token before any customer or order lookup, because fetchUser and getUserOrders read it
 * back from userToken.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.UserToken
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSource
import co.belvirex.app.utils.extensions.getAsString
import co.belvirex.app.utils.helpers.PreferencesHelper
import com.shopify.buy3.Storefront

object UserRepository : UserRepositoryInterface {

    /**
     * Cached customer from the last successful create or fetch; a failed create or clear sets it
     * to null.
     */
    var user: Storefront.Customer? = null

    /**
     * Not cached here: every read and write goes through PreferencesHelper.
     */
    override var userToken: UserToken?
        get() {
            return PreferencesHelper.userToken
        }
        set(value) {
            PreferencesHelper.userToken = value
        }

    fun isUserLoggedIn(): Boolean {
        return !userToken.isExpired()
    }

    override fun createCustomer(
        firstName: String, lastName: String, email: String, password: String,
        success: (Storefront.Customer) -> Unit,
        failure: (String) -> Unit
    ) {
        // Caches the new customer but stores no token; a failure clears the cached customer.
        UserDataSource.createCustomer(
            firstName, lastName, email, password,
            { customer ->
                updateUser(customer)
                success(customer)
            },
            { error ->
                updateUser(null)
                failure(error)
            })
    }

    override fun authenticateUser(
        email: String,
        password: String,
        success: (Storefront.Customer) -> Unit,
        failure: (String) -> Unit
    ) {
        UserDataSource.authenticateUser(
            email,
            password,
            { token, expiration ->
                userToken = UserToken(token, expiration.getAsString())
                // The token is saved before this lookup because fetchUser reads it back from
                // userToken; if the lookup fails, the token stays saved and the Exception is
                // reduced to its localized message.
                getUser({ customer ->
                    AnalyticsHelper.logLoggedIn()
                    success(customer)
                }, {
                    failure(it.localizedMessage)
                })
            },
            { error ->
                userToken = null
                failure(error)
            })
    }

    override fun getUser(
        success: (Storefront.Customer) -> Unit,
        failure: (Exception) -> Unit
    ) {
        fetchUser(success, failure)
    }

    override fun getUserId(action: (String?) -> Unit, failure: ((Exception) -> Unit)?) {
        // Answers null without a network call when the token is expired; otherwise the id comes
        // from a fresh fetch, which also refreshes the cache.
        if (userToken.isExpired()) {
            action(null)
        } else {
            fetchUser({ customer -> action(customer.id?.toString()) }, failure)
        }
    }

    override fun getUserEmail(action: (String?) -> Unit, failure: ((Exception) -> Unit)?) {
        if (userToken.isExpired()) {
            action(null)
        } else {
            fetchUser({ customer -> action(customer.email) }, failure)
        }
    }

    override fun getUserOrders(
        success: (List<Storefront.Order>?) -> Unit,
        failure: (Exception) -> Unit
    ) {

        val token = userToken?.token
        // An expired or blank token counts as no orders: success receives null and failure is not
        // called.
        if (userToken.isExpired() || token.isNullOrBlank()) {
            success(null)
        } else {
            UserDataSource.fetchOrders(token, success, failure)
        }
    }

    /**
     * Clears only the cached customer; the token in preferences is left as is.
     */
    override fun clear() {
        updateUser(null)
    }

    private fun fetchUser(
        success: (Storefront.Customer) -> Unit,
        failure: ((Exception) -> Unit)? = null
    ) {
        val token = userToken?.token
        // With no token, failure gets an Exception saying the user is not logged in; when failure
        // is null, errors are dropped and success never runs.
        if (token != null) {
            UserDataSource.fetchCustomer(
                token,
                { customer ->
                    updateUser(customer)
                    success(customer)
                },
                { error ->
                    failure?.invoke(error)
                }
            )
        } else {
            failure?.invoke(Exception("User not logged in"))
        }
    }

    private fun updateUser(customer: Storefront.Customer?) {
        user = customer
    }
}
