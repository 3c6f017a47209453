/*
 * Builds the same checkoutShippingAddressUpdateV2 mutation as UpdateCheckoutAddressDefinition,
 * asking back user errors and the checkout fragment. Its address parameter is non-null, so every
 * caller must supply an address.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.MailingAddressInput
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.graphql.support.ID

class UpdateCheckoutWalletAddressDefinition(private val address: MailingAddressInput, private val checkoutID: ID) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutShippingAddressUpdateV2(address, checkoutID) { payload ->
            payload.checkoutUserErrors(CheckoutUserErrorFragmentDefinition).checkout(CheckoutFragmentDefinition)
        }
    }
}
