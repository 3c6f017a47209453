package co.belvirex.app.utils.extensions

import android.content.Context
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates [layout] with this group's layout params, attached to it only when [attachToRoot].
 * The receiver is nullable for Fragment.onCreateView's container, which is set whenever the
 * fragment is added to a view.
 */
fun ViewGroup?.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(this!!.context).inflate(layout, this, attachToRoot)

fun Context.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(this).inflate(layout, null)
