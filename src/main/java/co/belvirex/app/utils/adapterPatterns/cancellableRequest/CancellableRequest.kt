package co.belvirex.app.utils.adapterPatterns.cancellableRequest

/**
 * A request in flight that the caller can cancel, whatever client runs it.
 */
interface CancellableRequest {
    fun cancel()
}
