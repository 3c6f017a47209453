/*
 * Builds the checkoutDiscountCodeApplyV2 mutation for one code on one checkout, asking back the
 * checkout user errors and the checkout's fields from CheckoutFragmentDefinition.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.MutationQueryDefinition
import com.shopify.graphql.support.ID

class DiscountDefinition(private val discountCode: String, private val checkoutID: ID) : MutationQueryDefinition {

    override fun define(query: MutationQuery) {
        query.checkoutDiscountCodeApplyV2(discountCode, checkoutID) { payload ->
            payload.checkoutUserErrors(CheckoutUserErrorFragmentDefinition).checkout(CheckoutFragmentDefinition)
        }
    }
}
