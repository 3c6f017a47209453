package co.belvirex.app.utils.extensions

import android.content.Context
import android.os.Build

/**
 * The app's label as the launcher shows it.
 */
val Context.applicationName: String
    get() = applicationInfo.loadLabel(packageManager).toString()

/**
 * Instant apps exist from Android 8.0; before that the app is always installed.
 */
fun Context.isInstantApp(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.isInstantApp
