/*
 * Builds the checkoutGiftCardsAppend mutation, wrapping the single gift card code in a one-element
 * list, and asks back the user errors and the checkout fragment.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.graphql.support.ID

class GiftCardDefinition(private val giftCard: String, private val checkoutID: ID) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutGiftCardsAppend(listOf(giftCard), checkoutID) { payload ->
            payload.checkoutUserErrors(CheckoutUserErrorFragmentDefinition).checkout(CheckoutFragmentDefinition)
        }
    }
}
