/*
 * Builds Retrofit clients that convert JSON with Gson, deliver callbacks on the main thread and
 * can add a fixed auth header to every request. It also adds runService, which enqueues a call and
 * routes the outcome to a success lambda or an optional error lambda.
 */
package co.belvirex.app.utils.helpers

import android.os.Handler
import android.os.Looper
import co.belvirex.app.BuildConfig
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {

    fun createClient(
        baseUrl: String,
        auth: String? = null,
        headerName: String = "X-Authorization"
    ): Retrofit? {
        return Retrofit.Builder()
            // With LOCAL_SERVICES set, https://api.nosto.com/ goes to <LOCAL_SERVICES>api.nosto.com/ (stubs/rest-server)
            .baseUrl(if (BuildConfig.LOCAL_SERVICES.isEmpty()) baseUrl else BuildConfig.LOCAL_SERVICES + baseUrl.substringAfter("://"))
            .addAuthHeader(auth, headerName)
            // Answers come back on the main thread, which the view models' setValue calls need; a
            // host where Retrofit does not detect Android would otherwise use OkHttp's threads.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().apply {
                // Only fields annotated with @Expose are read or written, so model fields without
                // it are skipped in both directions.
                excludeFieldsWithoutExposeAnnotation()
            }.create()))
            .build()
    }

    private fun Retrofit.Builder.addAuthHeader(auth: String?, headerName: String): Retrofit.Builder {
        return also {
            // When auth is null, no client is set and Retrofit builds its default OkHttpClient
            // with no extra header.
            auth?.let { authToken ->
                val httpClient = OkHttpClient.Builder()
                // Adds the auth header to every request
                httpClient.addInterceptor(Interceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .addHeader(headerName, authToken)
                            .build()
                    )
                })
                client(httpClient.build())
            }
        }
    }
}

/**
 * success runs only for a 2xx response with a non-null body. A successful response with an empty
 * body calls neither lambda.
 */
fun <T> Call<T>.runService(success: (response: T) -> Unit, error: ((exception: Throwable?) -> Unit)? = null) {
    this.enqueue(object : Callback<T> {

        override fun onFailure(call: Call<T>?, t: Throwable?) {
            // Network failures and body conversion errors arrive here. Without an error lambda
            // they are silently dropped.
            error?.invoke(t)
        }

        override fun onResponse(call: Call<T>?, response: Response<T>?) {
            if (response != null && response.isSuccessful) {
                response.body()?.let { success(it) }
            } else {
                // A non-2xx response becomes an HttpException carrying the status code, while a
                // null response gets a bare Exception.
                val exception = if (response != null) HttpException(response) else Exception()
                error?.invoke(exception)
            }
        }
    })
}
