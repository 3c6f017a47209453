package co.belvirex.app.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * The Shopify customer access token and its expiry date (ISO-8601), stored by PreferencesHelper.
 */
class UserToken(
    @Expose @SerializedName("token") val token: String,
    @Expose @SerializedName("expiresAt") val expiresAt: String
)

/**
 * No token, or an expiry date that is past or can't be read, counts as expired.
 */
fun UserToken?.isExpired(): Boolean {
    val expiresAt = this?.expiresAt ?: return true
    return try {
        !DateTime.parse(expiresAt).isAfterNow
    } catch (e: IllegalArgumentException) {
        true
    }
}
