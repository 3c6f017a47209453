/*
 * Cancels a Retrofit call through CancellableRequest; with a null call, cancel does nothing.
 */
package co.belvirex.app.utils.adapterPatterns.cancellableRequest

import retrofit2.Call

class CancellableCallAdapter(private val callMadeCancellable: Call<*>?) : CancellableRequest {
    override fun cancel() {
        callMadeCancellable?.cancel()
    }
}
