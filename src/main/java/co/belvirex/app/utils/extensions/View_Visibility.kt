package co.belvirex.app.utils.extensions

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * VISIBLE when [visible] is true, GONE otherwise.
 */
fun View.setVisible(visible: Boolean) {
    if (visible) visible() else gone()
}
