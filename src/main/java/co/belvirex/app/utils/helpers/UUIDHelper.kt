package co.belvirex.app.utils.helpers

import java.util.UUID

/**
 * The id of this installation: made once and kept in PreferencesHelper, which keeps it through
 * logouts.
 */
object UUIDHelper {

    val uuid: String
        get() = PreferencesHelper.uuid?.takeUnless { it.isBlank() }
            ?: UUID.randomUUID().toString().also { PreferencesHelper.uuid = it }
}
