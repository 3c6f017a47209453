package co.belvirex.app.utils.extensions

import android.support.constraint.ConstraintLayout
import android.view.View

fun View.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/**
 * Width as [percent] of the screen width.
 */
fun View.setWidthPercentage(percent: Int) {
    layoutParams?.let {
        it.width = getScreenWidth() * percent / 100
        layoutParams = it
    }
}

fun View.setWidthAsHalf() = setWidthPercentage(50)

/**
 * Height as [multiplier] times the screen width: 1 gives a square across the screen.
 */
fun View.setMultiplier(multiplier: Float) {
    layoutParams?.let {
        it.height = (getScreenWidth() * multiplier).toInt()
        layoutParams = it
    }
}

/**
 * Width as [percent] of the parent ConstraintLayout. Outside a ConstraintLayout nothing changes.
 */
fun View.setConstraintPercentage(percent: Int) {
    (layoutParams as? ConstraintLayout.LayoutParams)?.let {
        it.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT
        it.matchConstraintPercentWidth = percent / 100f
        it.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        layoutParams = it
    }
}

/**
 * Once laid out, a view lower than it is wide (such as an image view whose image has not arrived)
 * gets its width as its height. A view with a taller ratio keeps it.
 */
fun View.checkIfIsSquare() {
    post {
        if (height < width) {
            layoutParams?.let {
                it.height = width
                layoutParams = it
            }
        }
    }
}
