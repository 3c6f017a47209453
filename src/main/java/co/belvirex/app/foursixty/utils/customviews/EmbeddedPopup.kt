package co.belvirex.app.foursixty.utils.customviews

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.visible

class EmbeddedPopup @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var parentWidth = 0
    private var parentHeight = 0
    private var amountShifted = 0

    private val showAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.show_animation_overshoot)
    private val hideAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.hide_animation_antecipate)

    /**
     * Inflates the popup layout
     */
    init {
        inflate(context, R.layout.view_embedded_popup, this)
    }

    /**
     * To show the popup window, it is necessary the size of the Parent view, a marker center and the content view.
     *
     * @param parentWidth a value for parent width
     * @param parentHeight a value for parent height
     * @param markerCenter a center point to be used attach popup below marker or above in case of there is no space enough
     * @param verticalOffset an offset value to move popup down or up
     * @param contentView content view to be attached in the popup, i.e. Product Item
     */
    fun show(parentWidth: Int,
             parentHeight: Int,
             markerCenter: Point,
             verticalOffset: Int,
             contentView: View) {
        this.parentWidth = parentWidth
        this.parentHeight = parentHeight

        setupContentView(contentView)

        // Positioning reads this view's width and height, so it must wait until layout has
        // measured the new content.
        if (ViewCompat.isLaidOut(contentView) && !contentView.isLayoutRequested) {
            setupPopupPosition(markerCenter, verticalOffset)
            startAnimation(showAnimation)
        } else {
            // Wait for the content view to be laid out before positioning the popup
            contentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed at once so the popup is positioned and animated only on the first
                    // layout pass.
                    v.removeOnLayoutChangeListener(this)

                    setupPopupPosition(markerCenter, verticalOffset)
                    startAnimation(showAnimation)
                }

            })
        }
    }

    /**
     * Toggles visibility with the show and hide animations
     */
    fun toggleVisibility() {
        // Relies on `animation` holding the last started animation. It stays null until show() has
        // run.
        when (animation) {
            showAnimation -> startAnimation(hideAnimation)
            hideAnimation -> startAnimation(showAnimation)
            else -> Log.e("EmbeddedPopup", "show() should be called before toggling visibility")
        }
    }

    private fun setupContentView(contentView: View) {
        findViewById<FrameLayout>(R.id.contentContainer).removeAllViews()
        findViewById<FrameLayout>(R.id.contentContainer).addView(contentView)
    }

    private fun setupPopupPosition(centerMarker: Point, verticalOffset: Int) {
        if (shouldShowBelowMarker(centerMarker.y, verticalOffset)) {
            showBelowMarker(centerMarker, verticalOffset)
        } else {
            showAboveMarker(centerMarker, verticalOffset)
        }
    }

    private fun shouldShowBelowMarker(yCenterMarker: Int, verticalOffset: Int): Boolean {
        val spaceBelow = parentHeight - (yCenterMarker + verticalOffset)
        // Strict comparison, so a popup that exactly fills the space below goes above the marker.
        return height < spaceBelow
    }

    private fun showBelowMarker(centerMarker: Point, verticalOffset: Int) {
        findViewById<View>(R.id.arrowDown).gone()
        findViewById<View>(R.id.arrowTop).visible()

        // Position is set on the next message loop pass
        Handler().post {
            setPopupPosition(centerMarker.x, centerMarker.y + verticalOffset)

            setArrowXPosition(findViewById(R.id.arrowTop))
        }
    }

    private fun showAboveMarker(centerMarker: Point, verticalOffset: Int) {
        findViewById<View>(R.id.arrowDown).visible()
        findViewById<View>(R.id.arrowTop).gone()

        // Position is set on the next message loop pass
        Handler().post {
            setPopupPosition(centerMarker.x, centerMarker.y - verticalOffset - height)

            setArrowXPosition(findViewById(R.id.arrowDown))
        }
    }

    private fun setPopupPosition(x: Int, y: Int) {
        // Requires the parent to supply MarginLayoutParams. Reassigning them triggers a new
        // layout.
        val params = layoutParams as MarginLayoutParams
        params.topMargin = y
        params.leftMargin = getPopupXPosition(x)
        layoutParams = params
    }

    /**
     * Centers the popup on the marker but clamps it inside the parent, and records the shift for
     * the arrow. With a width of 200 and the marker at x 40, xLeft is -60, so the popup sits at 0
     * and amountShifted is -60.
     */
    private fun getPopupXPosition(xCenterMarker: Int): Int {
        val halfWidth = width / 2

        var xLeft = xCenterMarker - halfWidth // To center in marker
        val xRight = parentWidth - (xCenterMarker + halfWidth)

        when {
            xLeft < 0 -> {
                amountShifted = xLeft
                xLeft -= xLeft
            }

            xRight < 0 -> {
                // Positive shift. With a parent of 400, a width of 200 and the marker at 380,
                // xRight is -80, so the popup moves to 200 and the arrow moves 80 to the right.
                amountShifted = -xRight
                xLeft += xRight
            }

            else -> amountShifted = 0
        }

        return xLeft
    }

    private fun setArrowXPosition(arrowView: View) {
        val halfArrow = arrowView.width / 2
        val params = arrowView.layoutParams as RelativeLayout.LayoutParams
        // Puts the arrow center at the marker. In the clamped case above that is 100 - 60 = 40
        // inside the popup, which is the marker's x.
        params.leftMargin = width / 2 + amountShifted - halfArrow
        arrowView.layoutParams = params
    }
}
