/*
 * Binds one store row: its name, up to three address lines, phone number, favorite button and
 * selected marker. Setting storeLocator refreshes the labels. showFavoriteIcon controls both the
 * favorite button's visibility and whether a row tap is reported.
 */
package co.belvirex.app.storeLocator.utils.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.R
import co.belvirex.app.storeLocator.utils.listeners.StoreClickListener
import co.belvirex.app.utils.extensions.doIfNotNullOrBlank
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.listeners.FavoriteButtonListener
import kotlinx.android.synthetic.main.item_store.view.*

class StoreViewHolder(parent: ViewGroup, listener: StoreClickListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_store, false)) {

    // Address lines are packed upward: if setInfo skips line2, line1 fills info1Label,
    // cityStateZip fills info2Label and info3Label is hidden.
    private var storeLocator: StoreLocator? = null
        set(value) {
            field = value

            itemView.nameLabel.text = storeLocator?.name

            val infoLabels = arrayListOf(itemView.info1Label, itemView.info2Label, itemView.info3Label)
            setInfo(value?.line1, infoLabels)
            setInfo(value?.line2, infoLabels)
            setInfo(value?.cityStateZip, infoLabels)
            // Labels not filled by setInfo stay hidden
            infoLabels.forEach { it.invisible() }

            itemView.phoneNumberLabel.text = storeLocator?.phoneNumber
        }

    private var showFavoriteIcon: Boolean = false
        set(value) {
            field = value
            itemView.favoriteButton.setVisible(value)
        }

    init {
        itemView.setOnClickListener {
            // While the favorite icon shows, row taps are ignored and only the favorite button
            // reports.
            if (!showFavoriteIcon) {
                storeLocator?.let { listener.onStoreClicked(it) }
            }
        }

        itemView.favoriteButton.eventListener = object : FavoriteButtonListener {
            override fun onEvent(button: ImageView?, buttonState: Boolean) {
                // A checked button reports the bound store; unchecking reports null, so the
                // listener hears that no store is favorited.
                listener.onStoreFavorited(if (buttonState) storeLocator else null)
            }
        }
    }

    // When the caller omits the last two flags, the defaults leave the store neither favorited nor
    // selected.
    fun bind(storeLocator: StoreLocator?, showFavoriteIcon: Boolean, isFavoritedStore: Boolean = false, isSelectedStore: Boolean = false) {
        this.storeLocator = storeLocator
        this.showFavoriteIcon = showFavoriteIcon

        itemView.run {
            favoriteButton.isChecked = isFavoritedStore
            selectedMarker.setVisible(isSelectedStore)
        }
    }

    // Puts a non-blank info line into the next free label and shows it
    private fun setInfo(info: CharSequence?, infoLabels: ArrayList<TextView>) {
        info.doIfNotNullOrBlank {
            // Removing the label from the list makes each later call fill the next one.
            infoLabels.removeFirstOrNull()?.apply {
                text = it
                visible()
            }
        }
    }
}
