/*
 * Keeps the checkout in step with the cart: each change either updates the checkout items or, for
 * a null or empty list, clears the checkout.
 */
package co.belvirex.app.utils.repositories.checkout

import android.arch.lifecycle.Observer
import co.belvirex.app.models.app.CartItem

object CheckoutItemsObserver : Observer<List<CartItem>?> {
    override fun onChanged(cartItems: List<CartItem>?) {
        val items = cartItems ?: listOf()
        if (items.isNotEmpty()) {
            CheckoutRepository.updateCheckoutItems(items)
        } else {
            CheckoutRepository.clear()
        }
    }
}
