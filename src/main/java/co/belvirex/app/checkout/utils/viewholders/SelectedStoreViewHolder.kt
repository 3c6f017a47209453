/*
 * Shows the chosen store's name in a checkout list row. Taps anywhere on the row go to the
 * listener. The click handler is attached once when the holder is created, so rebinding only
 * replaces the name text.
 */
package co.belvirex.app.checkout.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.listeners.SelectedStoreListener
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.utils.extensions.inflate
import kotlinx.android.synthetic.main.item_selected_store.view.*

class SelectedStoreViewHolder(parent: ViewGroup, listener: SelectedStoreListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_selected_store)) {
    init {
        itemView.setOnClickListener {
            listener.selectedStoreClicked()
        }
    }

    fun bind(selectedStore: CheckoutItem.SelectedStore) {
        with(itemView) {
            storeName.text = selectedStore.storeLocator.name
        }
    }
}
