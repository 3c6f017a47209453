/*
 * Common contract for analytics providers: one-time setup, then logEvent with optional string
 * attributes.
 */
package co.belvirex.app.utils.analytics

import android.content.Context

import co.belvirex.app.utils.analytics.constants.AnalyticsEvents

interface AnalyticsInterface {
    fun setup(context: Context)

    fun logEvent(event: AnalyticsEvents, customAttributes: HashMap<String, String>? = null)
}
