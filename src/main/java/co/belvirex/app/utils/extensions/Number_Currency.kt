/*
 * Currency text for BigDecimal and Double prices, all delegating to CurrencyHelper.
 */
package co.belvirex.app.utils.extensions

import co.belvirex.app.utils.helpers.CurrencyHelper

import java.math.BigDecimal

fun BigDecimal.getAsCurrency(): String? = CurrencyHelper.getAsCurrency(this)

/**
 * valueOf goes through Double.toString, so 0.1 stays exactly 0.1.
 */
fun Double.getAsCurrency(): String? = BigDecimal.valueOf(this).getAsCurrency()

val BigDecimal.asCurrency: String?
    @JvmName("asCurrency") get() = getAsCurrency()

val Double.asCurrency: String?
    @JvmName("asCurrency") get() = getAsCurrency()
