package co.belvirex.app.models.cart

import java.math.BigDecimal

/**
 * A discount applied to the checkout: its code or title, the amount it takes off and whether it
 * applies.
 */
data class Discount(val code: String?, val value: BigDecimal?, val applicable: Boolean)
