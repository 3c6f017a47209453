package co.belvirex.app.utils.pokos

import co.belvirex.app.models.app.CartItem

/**
 * The checkout failed because of these cart items being out of stock.
 */
class OutOfStockError(val products: List<CartItem>, message: String) : Exception(message)
