/*
 * Tag values AirshipManager writes into the "user_info" group; editing a value changes the tag
 * sent.
 */
package co.belvirex.app.utils.analytics.constants

object AirshipTags {
    const val REGISTERED_ACCOUNT = "registered_account"
    const val GUEST_ACCOUNT = "guest_account"
    const val COMPLETED_PROFILE = "completed_profile"
    const val NO_ADDRESS = "no_address"
    const val FAVORITE_LOCATION = "favoriteLocation"
}
