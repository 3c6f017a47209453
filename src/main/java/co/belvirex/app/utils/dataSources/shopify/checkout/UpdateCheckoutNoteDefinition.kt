/*
 * Builds the checkoutAttributesUpdateV2 mutation with an input that sets only the note, and asks
 * back user errors and the checkout fragment. No other checkout attribute is set in that input.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.CheckoutAttributesUpdateV2Input
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.graphql.support.ID

class UpdateCheckoutNoteDefinition(private val note: String, private val checkoutID: ID) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutAttributesUpdateV2(checkoutID, CheckoutAttributesUpdateV2Input().setNote(note)) { payload ->
            payload.checkoutUserErrors(CheckoutUserErrorFragmentDefinition).checkout(CheckoutFragmentDefinition)
        }
    }
}
