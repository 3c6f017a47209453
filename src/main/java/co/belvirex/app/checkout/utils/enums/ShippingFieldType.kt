package co.belvirex.app.checkout.utils.enums

/**
 * The address fields a country asks for, by the "type" names of res/raw/countries.
 */
enum class ShippingFieldType {
    FIRST_ADDRESS,
    SECOND_ADDRESS,
    CITY,
    PROVINCE,
    ZIP
}
