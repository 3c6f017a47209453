package co.belvirex.app.utils.pokos

/**
 * The checkout can't ship to the given address.
 */
class ShippingException : Exception()
