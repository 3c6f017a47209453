package co.belvirex.app.utils.customviews

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import co.belvirex.app.R
import co.belvirex.app.utils.listeners.FavoriteButtonListener

/**
 * A favourite toggle. A tap flips [isChecked] and reports the new state to [eventListener]; setting
 * [isChecked] from code reports nothing. A disabled button takes no taps.
 */
class FavoriteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    var eventListener: FavoriteButtonListener? = null

    var isChecked: Boolean = false
        set(value) {
            field = value
            setImageResource(if (value) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off)
        }

    init {
        isChecked = false
        setOnClickListener {
            isChecked = !isChecked
            eventListener?.onEvent(this, isChecked)
        }
    }
}
