/*
 * Builds the Storefront GraphQL documents used by UserDataSource, selecting only the fields its
 * callbacks read. Both mutations also select the field and message of customerUserErrors, so a
 * rejected request can be reported through getFirstUserError.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import com.shopify.buy3.Storefront

object UserQueries {

    /**
     * Caps both the orders per customer and the line items per order. For example, a customer with
     * 300 orders gets only the first 250.
     */
    private const val MAX_ITEMS = 250

    fun createCustomerQuery(input: Storefront.CustomerCreateInput): Storefront.MutationQuery {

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
            // The id is the wish list's customer id, and an address edge marks a completed profile.
            rootQuery.customer(token) { customer ->
                customer.id().displayName().firstName().lastName().email()
                    .addresses({ args -> args.first(1) }) { addresses -> addresses.edges { edge -> edge.node { } } }
            }
        }
    }

    fun customerOrdersQuery(customerAccessToken: String): Storefront.QueryRootQuery {

        return Storefront.query { rootQuery ->
            rootQuery.customer(customerAccessToken) { customer ->
                customer.orders({ args -> args.first(MAX_ITEMS) }) { connection ->
                    connection.edges { edge ->
                        edge.node { order ->
                            order.orderNumber().processedAt().statusUrl().totalPrice()
                                .lineItems({ args -> args.first(MAX_ITEMS) }) { items -> items.edges { item -> item.node { it.title() } } }
                        }
                    }
                }
            }
        }
    }
}
