/*
 * Stand-in for the Shopify Buy SDK (com.shopify.buy3) client, written from this project's callers.
 * Shopify's Storefront API cannot be reached here: the calls are answered by ShopStandIn from the
 * local shop (stubs/data/shop.json, class path /stubdata/shop.json) and its in-memory state.
 *
 * API:
 *   val client = GraphClient.builder(context).shopDomain("<store>.myshopify.com").accessToken("<token>").build()
 *   client.queryGraph(query: Storefront.QueryRootQuery): QueryGraphCall
 *   client.mutateGraph(query: Storefront.MutationQuery): MutationGraphCall
 *   call.enqueue(retryHandler: RetryHandler<T>? = null, callback: (GraphCallResult<T>) -> Unit): same call
 *   call.cancel()
 *   GraphCallResult.Success(response: GraphResponse<T>)  -> response.data: T? (QueryRoot / Mutation)
 *   GraphCallResult.Failure(error: GraphError)           -> a request the shop cannot answer
 *   RetryHandler(maxCount, delayMs) { result -> true to run the call again }: runs the call again
 *     while the predicate holds, at most maxCount times in all, then delivers the last result.
 * Calls complete asynchronously: the answer is computed and the callback runs on the main looper,
 * never inside enqueue. A cancelled call delivers nothing.
 */
package com.shopify.buy3

import android.content.Context
import android.os.Handler
import android.os.Looper

class GraphClient private constructor(val shopDomain: String, val accessToken: String) {

    fun queryGraph(query: Storefront.QueryRootQuery) = QueryGraphCall(query)

    fun mutateGraph(query: Storefront.MutationQuery) = MutationGraphCall(query)

    class Builder internal constructor(@Suppress("unused") private val context: Context) {
        private var shopDomain = ""
        private var accessToken = ""
        fun shopDomain(shopDomain: String) = apply { this.shopDomain = shopDomain }
        fun accessToken(accessToken: String) = apply { this.accessToken = accessToken }
        fun build() = GraphClient(shopDomain, accessToken)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder(context)
    }
}

abstract class GraphCall<T> internal constructor(private val answer: () -> T) {
    @Volatile
    private var isCanceled = false

    fun cancel() {
        isCanceled = true
    }

    internal fun start(retryHandler: RetryHandler<T>?, callback: (GraphCallResult<T>) -> Unit) {
        run(retryHandler, 1, callback)
    }

    private fun run(retryHandler: RetryHandler<T>?, attempt: Int, callback: (GraphCallResult<T>) -> Unit) {
        val delay = if (attempt == 1) 0L else retryHandler?.delayMs ?: 0L
        mainHandler.postDelayed({
            if (isCanceled) return@postDelayed
            val result: GraphCallResult<T> = try {
                GraphCallResult.Success(GraphResponse(answer()))
            } catch (e: GraphError) {
                GraphCallResult.Failure(e)
            }
            if (retryHandler != null && attempt < retryHandler.maxCount && retryHandler.retryWhen(result)) {
                run(retryHandler, attempt + 1, callback)
            } else {
                callback(result)
            }
        }, delay)
    }

    internal companion object {
        val mainHandler get() = Handler(Looper.getMainLooper())
    }
}

class QueryGraphCall internal constructor(query: Storefront.QueryRootQuery) :
    GraphCall<Storefront.QueryRoot>({ ShopStandIn.query(query) }) {

    fun enqueue(retryHandler: RetryHandler<Storefront.QueryRoot>? = null,
                callback: (GraphCallResult<Storefront.QueryRoot>) -> Unit): QueryGraphCall {
        start(retryHandler, callback)
        return this
    }
}

class MutationGraphCall internal constructor(query: Storefront.MutationQuery) :
    GraphCall<Storefront.Mutation>({ ShopStandIn.mutate(query) }) {

    fun enqueue(retryHandler: RetryHandler<Storefront.Mutation>? = null,
                callback: (GraphCallResult<Storefront.Mutation>) -> Unit): MutationGraphCall {
        start(retryHandler, callback)
        return this
    }
}

sealed class GraphCallResult<out T> {
    class Success<out T>(val response: GraphResponse<T>) : GraphCallResult<T>()
    class Failure(val error: GraphError) : GraphCallResult<Nothing>()
}

class GraphResponse<out T>(val data: T?)

open class GraphError(message: String?) : Exception(message) {
    class Unknown(message: String? = null) : GraphError(message)
}

class RetryHandler<T>(val maxCount: Int, val delayMs: Long, val retryWhen: (GraphCallResult<T>) -> Boolean)
