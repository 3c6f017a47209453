/*
 * Sends info and error messages to the Android log under the caller's tag.
 */
package co.belvirex.app.utils

import android.util.Log

/**
 * Writes to the Android log.
 */
object Logger : LogInterface {

    override fun logInfo(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun logError(tag: String, errorMessage: String?, throwable: Throwable?) {
        // A null message is logged as empty text, followed by the throwable's stack trace when
        // there is one.
        Log.e(tag, errorMessage ?: "", throwable)
    }
}
