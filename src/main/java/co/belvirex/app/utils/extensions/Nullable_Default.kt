/*
 * Defaults for nullable values: the receiver when non-null, else a fixed fallback.
 */
package co.belvirex.app.utils.extensions

fun <T> T?.orElse(default: T): T = this ?: default

fun Boolean?.orTrue(): Boolean = this ?: true

fun Int?.orZero(): Int = this ?: 0

fun Double?.orZero(): Double = this ?: 0.0
