package co.belvirex.app.utils.extensions

import android.graphics.Color
import android.util.Base64

/**
 * A colour string such as "#FF0000", "#80FF0000" or "FF0000" as a colour int; null when it is
 * none.
 */
fun String.getAsColor(): Int? = try {
    Color.parseColor(trim().let { if (it.startsWith("#")) it else "#$it" })
} catch (e: IllegalArgumentException) {
    null
}

val String.asColor: Int?
    @JvmName("asColor") get() = getAsColor()

/**
 * Base64 of the UTF-8 bytes, on one line unless [flags] say otherwise.
 */
fun String.asBase64(flags: Int = Base64.NO_WRAP): String = Base64.encodeToString(toByteArray(), flags)

fun String.getFromBase64(): String = String(Base64.decode(this, Base64.DEFAULT))

/**
 * A numeric product id as the store's full product id.
 */
val String.asFullProductId: String
    get() = "gid://shopify/Product/$this".asBase64()

fun String?.equalsToAtLeastOne(vararg values: String): Boolean = values.any { it == this }

fun CharSequence?.doIfNotNullOrBlank(block: (CharSequence) -> Unit) {
    if (!isNullOrBlank()) block(this)
}
