package co.belvirex.app.checkout.utils.enums

/**
 * Which checkout address the address form edits.
 */
enum class AddressType {
    SHIPPING,
    BILLING;

    fun isShipping(): Boolean = this == SHIPPING

    fun isBilling(): Boolean = this == BILLING
}
