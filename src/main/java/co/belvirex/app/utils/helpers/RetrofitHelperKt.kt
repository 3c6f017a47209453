@file:JvmName("RetrofitHelperKt")

package co.belvirex.app.utils.helpers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * error is optional; when it is omitted, failures are silently dropped.
 */
fun <T> Call<T>.runService(success: (response: T) -> Unit, error: ((exception: Throwable?) -> Unit)? = null) {
    this.enqueue(object : Callback<T> {

        override fun onFailure(call: Call<T>?, t: Throwable?) {
            error?.invoke(t)
        }

        override fun onResponse(call: Call<T>?, response: Response<T>?) {
            if (response != null && response.isSuccessful) {
                // A successful response with a null body calls neither callback.
                response.body()?.let { success(it) }
            } else {
                // A null response yields a plain Exception with no HTTP details.
                val exception = if (response != null) HttpException(response) else Exception()
                error?.invoke(exception)
            }
        }
    })
}
