package co.belvirex.app.utils.extensions

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

/**
 * Observes the live data of [pair] for as long as this owner lives; null values are not passed on,
 * so the observer takes a non-null value also from live data of a nullable type.
 */
fun <T> LifecycleOwner.setupObserver(pair: Pair<LiveData<T>, (T & Any) -> Unit>) {
    pair.first.observe(this, Observer { value -> value?.let { pair.second(it) } })
}

/**
 * As [setupObserver], null values included.
 */
fun <T> LifecycleOwner.setupNullableObserver(pair: Pair<LiveData<T>, (T?) -> Unit>) {
    pair.first.observe(this, Observer { value -> pair.second(value) })
}

/**
 * For events that carry no value (a SingleLiveEvent that is only called): every delivery runs the
 * action.
 */
fun <T> LifecycleOwner.setupSingleEventObserver(pair: Pair<LiveData<T>, () -> Unit>) {
    pair.first.observe(this, Observer { pair.second() })
}
