package co.belvirex.app.utils.dataSources.shopify.user

import com.shopify.buy3.Storefront

object UserQueries {

    fun createCustomerQuery(input: Storefront.CustomerCreateInput): Storefront.MutationQuery {

        // Only the fields selected here are populated in the response, so callers may read just
        // name and email.
        return Storefront.mutation { mutation ->
            mutation.customerCreate(input) { payload ->
                payload.customer { customer -> customer.firstName().lastName().email() }
                    .customerUserErrors { errors -> errors.field().message() }
            }
        }
    }

    fun authenticateUserQuery(input: Storefront.CustomerAccessTokenCreateInput): Storefront.MutationQuery {

        return Storefront.mutation { mutation ->
            mutation.customerAccessTokenCreate(input) { payload ->
                payload.customerAccessToken { token -> token.accessToken().expiresAt() }
                    .customerUserErrors { errors -> errors.field().message() }
            }
        }
    }

    fun queryForCustomer(token: String): Storefront.QueryRootQuery {

        return Storefront.query { rootQuery ->
            rootQuery.customer(token) { customer -> customer.firstName().lastName().email() }
        }
    }

    fun customerOrdersQuery(customerAccessToken: String): Storefront.QueryRootQuery {

        return Storefront.query { rootQuery ->
            rootQuery.customer(customerAccessToken) { customer ->
                customer.orders { connection ->
                    connection.edges { edge ->
                        edge.node { order -> order.orderNumber().processedAt() }
                    }
                }
            }
        }
    }
}
