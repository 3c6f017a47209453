package co.belvirex.app.utils.strategyPatterns

import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

/**
 * Stands for a chain of requests: [cancellableRequest] is swapped for each stage, so [cancel]
 * reaches whichever one is in flight.
 */
class CancellableRequestStrategy(var cancellableRequest: CancellableRequest? = null) : CancellableRequest {
    override fun cancel() {
        cancellableRequest?.cancel()
    }
}
