/*
 * Renders the shipping section of a checkout list: the address block and the selected shipping
 * method. Click handlers for both areas are attached once at creation. bind() reads the checkout's
 * shipping address and shipping line and switches between the filled state and the empty
 * placeholder state.
 */
package co.belvirex.app.checkout.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.listeners.ShippingListener
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.utils.extensions.shippingCheckoutAddress
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible
import kotlinx.android.synthetic.main.item_shipping.view.*

class ShippingViewHolder(parent: ViewGroup, listener: ShippingListener) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_shipping)) {
    init {
        with(itemView) {
            addAddressButton.setDefaultRippleTint()

            shippingAddressLayout.setSafeOnClickListener {
                listener.addressClicked()
            }

            shippingMethodLayout.setSafeOnClickListener {
                listener.shippingMethodClicked()
            }
        }
    }

    fun bind(shipping: CheckoutItem.Shipping) {
        val checkoutAddress = shipping.checkout.shippingCheckoutAddress
        val shippingMethod = shipping.checkout.shippingLine

        with(itemView) {
            // An address made only of whitespace counts as missing, so the add button and
            // placeholder are shown. Each branch sets all four views, so a recycled row never
            // mixes the filled and empty states.
            if (checkoutAddress.readableAddress.isNotBlank()) {
                addAddressButton.gone()
                shippingPlaceholder.gone()

                editAddress.visible()
                shippingAddress.visible()
                shippingAddress.text = checkoutAddress.readableAddress
            } else {
                addAddressButton.visible()
                shippingPlaceholder.visible()

                editAddress.gone()
                shippingAddress.gone()
            }

            // When the checkout has no shipping line, the whole method row is hidden. Its click
            // handler then cannot be reached.
            shippingMethod?.let {
                shippingMethodLayout.visible()
                selectedShippingMethod.text = it.title
            } ?: run {
                shippingMethodLayout.gone()
            }
        }
    }
}
