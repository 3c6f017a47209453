/*
 * Immutable value pair of a nullable address and a nullable favorited flag.
 */
package co.belvirex.app.storeLocator.models

data class InfoWindowData(
    val address: String?,
    val isFavorited: Boolean?
)
