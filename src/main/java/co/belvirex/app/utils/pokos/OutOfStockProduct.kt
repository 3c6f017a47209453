package co.belvirex.app.utils.pokos

/**
 * A checkout line (by index) that has only [availableQuantity] left, with the checkout's message.
 */
data class OutOfStockProduct(val index: Int, val availableQuantity: Int, val message: String)
