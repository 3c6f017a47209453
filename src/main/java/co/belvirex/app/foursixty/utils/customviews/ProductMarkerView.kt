/*
 * Draws a product marker from its layout and can replay an animation on the marker's background
 * view.
 */
package co.belvirex.app.foursixty.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import co.belvirex.app.R

/**
 * JvmOverloads lets this view be built from code or inflated from XML.
 */
class ProductMarkerView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * Inflates the marker layout
     */
    init {
        // Attaches the layout to this view, so the background view can be found below.
        inflate(context, R.layout.view_product_marker, this)
    }
    
    /**
     * Animates the marker background
     */
    fun startAnimation() {
        // Loading the animation anew on each call restarts it from the beginning; this overloads
        // View.startAnimation(Animation) rather than overriding it.
        findViewById<View>(R.id.markerBackgroundView)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.product_marker_background_animation))
    }
}
