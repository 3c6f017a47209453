/*
 * Logging contract, implemented by Logger for the Android log.
 */
package co.belvirex.app.utils

interface LogInterface {
    fun logInfo(tag: String, message: String)
    fun logError(tag: String, errorMessage: String?, throwable: Throwable?)
}
