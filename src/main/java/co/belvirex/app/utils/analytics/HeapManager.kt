/*
 * Sends every AnalyticsEvents value to Heap, unfiltered, named by its title, with the caller's map
 * as properties; setup initializes Heap with the constructor's key.
 */
package co.belvirex.app.utils.analytics

import android.content.Context

import co.belvirex.app.utils.analytics.constants.AnalyticsEvents

import com.heapanalytics.android.Heap

class HeapManager(val key: String) : AnalyticsInterface {

    override fun setup(context: Context) {
        Heap.init(context, key)
    }

    override fun logEvent(
        event: AnalyticsEvents,
        customAttributes: HashMap<String, String>?
    ) {
        Heap.track(event.title, customAttributes)
    }

}
