package co.belvirex.app.utils.adapterPatterns.cancellableRequest

/**
 * For work that has no request to cancel.
 */
class CancellableDummyRequestAdapter : CancellableRequest {
    override fun cancel() {}
}
