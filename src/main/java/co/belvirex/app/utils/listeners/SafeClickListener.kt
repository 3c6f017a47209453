package co.belvirex.app.utils.listeners

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores clicks coming within a second of the last one it passed on, so a
 * double tap doesn't run an action twice.
 */
class SafeClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {

    private var lastClickTime = -INTERVAL

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < INTERVAL) return
        lastClickTime = now
        onSafeClick(v)
    }

    private companion object {
        const val INTERVAL = 1000L
    }
}
