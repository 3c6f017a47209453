package co.belvirex.app.utils.extensions

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.MotionEvent
import android.view.View

import co.belvirex.app.utils.listeners.SafeClickListener

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener(onSafeClick))
}

/**
 * Reports where a tap ended, in the view's own coordinates. A touch that the parent takes over for
 * scrolling is cancelled and reports nothing.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setOnSimpleTouchPositionListener(listener: (Point) -> Unit) {
    setOnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            listener(Point(event.x.toInt(), event.y.toInt()))
            view.performClick()
        }
        true
    }
}

/**
 * Runs [action] on every attach of the view to a window.
 */
fun View.onViewAttachedToWindow(action: () -> Unit) {
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) = action()

        override fun onViewDetachedFromWindow(view: View) {}
    })
}
