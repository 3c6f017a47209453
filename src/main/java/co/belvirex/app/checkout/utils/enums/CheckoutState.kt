package co.belvirex.app.checkout.utils.enums

/**
 * The stages a native checkout passes through on the processing screen.
 */
enum class CheckoutState {
    PROCESSING,
    COMPLETE,
    OUT_OF_STOCK
}
