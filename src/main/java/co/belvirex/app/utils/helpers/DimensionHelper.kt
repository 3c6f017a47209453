package co.belvirex.app.utils.helpers

import android.content.Context

object DimensionHelper {

    /**
     * Converts density-independent pixels to pixels of this device's screen.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float =
        dp * context.resources.displayMetrics.density
}
