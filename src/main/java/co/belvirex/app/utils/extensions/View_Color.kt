package co.belvirex.app.utils.extensions

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import co.belvirex.app.utils.BelvirexConfiguration

/**
 * Tints the image with a colour string such as "#FF0000". A string that is no colour leaves it as
 * it is.
 */
fun ImageView.setColor(color: String) {
    color.asColor?.let { setColorFilter(it, PorterDuff.Mode.SRC_IN) }
}

fun Drawable.setColor(color: String) {
    color.asColor?.let { mutate().setColorFilter(it, PorterDuff.Mode.SRC_IN) }
}

fun TextView.setTextResourceColor(@ColorRes color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}

/**
 * Tints the background, and so its ripple, with [color].
 */
fun View.updateRippleTint(@ColorInt color: Int) {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
}

/**
 * The theme's color2, when it is set and is a colour.
 */
fun View.setDefaultRippleTint() {
    BelvirexConfiguration.color2?.asColor?.let { updateRippleTint(it) }
}
