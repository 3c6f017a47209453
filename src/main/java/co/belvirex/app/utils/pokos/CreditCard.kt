package co.belvirex.app.utils.pokos

/**
 * The card entered for a native checkout; the names are taken from the shipping address.
 */
class CreditCard(
    val expiryMonth: String,
    val expiryYear: String,
    val cvc: String,
    var firstName: String,
    var lastName: String,
    val cardNumber: String,
    val cardImage: Int
) {
    val lastFourDigits: String
        get() = cardNumber.takeLast(4)
}
