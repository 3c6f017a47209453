package co.belvirex.app.utils.listeners

import android.widget.ImageView

/**
 * Told when the favourite button is toggled; buttonState is true when it is now checked.
 */
interface FavoriteButtonListener {
    fun onEvent(button: ImageView?, buttonState: Boolean)
}
