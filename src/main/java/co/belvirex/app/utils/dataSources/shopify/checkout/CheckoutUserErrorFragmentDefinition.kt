/*
 * Shapes checkout user error selections through the fragmentForError extension, so every payload
 * that reuses it reads errors the same way.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import co.belvirex.app.utils.extensions.fragmentForError

import com.shopify.buy3.Storefront.CheckoutUserErrorQuery
import com.shopify.buy3.Storefront.CheckoutUserErrorQueryDefinition

object CheckoutUserErrorFragmentDefinition : CheckoutUserErrorQueryDefinition {

    override fun define(query: CheckoutUserErrorQuery) {
        query.fragmentForError()
    }
}
