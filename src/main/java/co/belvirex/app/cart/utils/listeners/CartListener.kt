package co.belvirex.app.cart.utils.listeners

/**
 * The host of a cart panel, told when the user leaves the cart.
 */
interface CartListener {
    fun onCloseCart()
}
