/*
 * Discount kinds for promo banners, each paired with its raw string value.
 */
package co.belvirex.app.utils.enums

enum class PromoBannerDiscountType(val rawValue: String) {
    PERCENTAGE_DISCOUNT("PercentageDiscount"),
    PRICE_DISCOUNT("PriceDiscount")
}
