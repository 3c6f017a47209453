package co.belvirex.app.utils.extensions

fun <T> MutableList<T>.addAsFirst(item: T) {
    add(0, item)
}

/**
 * Values such as ids and prices, comma separated.
 */
fun List<String>.joinToLogString(): String = joinToString(",")

/**
 * Free text such as titles, each quoted so that commas inside them keep the items apart.
 */
fun List<String>.joinStringToLogString(): String = joinToString(",") { "\"$it\"" }
