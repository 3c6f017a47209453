/*
 * Shows one payment option. bind copies the PaymentType's image and label resources into the icon
 * and the label, overwriting both each time the holder is rebound.
 */
package co.belvirex.app.checkout.utils.viewholders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.utils.extensions.inflate
import kotlinx.android.synthetic.main.item_payment.view.*

class PaymentViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.item_payment)) {

    fun bind(payment: CheckoutItem.Payment) {

        val paymentType = payment.paymentType

        with(itemView) {
            paymentIcon.setImageResource(paymentType.imageResource)
            paymentLabel.text = context.getString(paymentType.labelResource)
        }
    }
}
