package co.belvirex.app.models

import com.shopify.buy3.Storefront

/**
 * An address of the checkout as the address form and the checkout screens handle it.
 */
class CheckoutAddress {
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var street: String? = null
    var unit: String? = null
    var city: String? = null
    var state: String? = null
    var country: String? = null
    var zipcode: String? = null
    var phone: String? = null

    /**
     * The address on one line, e.g. "1 Main St, Apt 2, Springfield, IL, 62701, US".
     */
    val address: String
        get() = listOf(street, unit, city, state, zipcode, country).joinNotBlank(", ")

    /**
     * Name, street, unit, "city state zip" and country on separate lines; blank when nothing is
     * set but the email.
     */
    val readableAddress: String
        get() = listOf(
            listOf(firstName, lastName).joinNotBlank(" "),
            street,
            unit,
            listOf(city, state, zipcode).joinNotBlank(" "),
            country
        ).joinNotBlank("\n")

    fun toMailingAddress(): Storefront.MailingAddressInput? = Storefront.MailingAddressInput()
        .setFirstName(firstName)
        .setLastName(lastName)
        .setAddress1(street)
        .setAddress2(unit)
        .setCity(city)
        .setProvince(state)
        .setCountry(country)
        .setZip(zipcode)
        .setPhone(phone)

    private fun List<String?>.joinNotBlank(separator: String) =
        filterNot { it.isNullOrBlank() }.joinToString(separator)
}
