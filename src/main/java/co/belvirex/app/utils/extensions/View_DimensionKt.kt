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
        it.width = 0
        layoutParams = it
    }
}

/**
 * Once laid out, a view whose height differs from its width gets the width as its height.
 */
fun View.checkIfIsSquare() {
    post {
        if (width > 0 && height != width) {
            layoutParams?.let {
                it.height = width
                layoutParams = it
            }
        }
    }
}
