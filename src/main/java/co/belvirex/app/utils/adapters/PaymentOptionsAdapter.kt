/*
 * Shows each PaymentType as an icon and a label row, reusing convertView when one is given and
 * otherwise inflating the payment option layout.
 */
package co.belvirex.app.utils.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.utils.enums.PaymentType

class PaymentOptionsAdapter(context: Context, private val paymentOptions: Array<PaymentType>) : ArrayAdapter<PaymentType>(
    context, 0, paymentOptions) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reads from the constructor array, not getItem, so rows match only while the adapter's
        // item list is unchanged.
        val paymentOption = paymentOptions[position]
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_payment_option,
            parent, false)

        view.findViewById<ImageView>(R.id.paymentIcon).setImageResource(paymentOption.imageResource)
        // The label text is resolved from the option's string resource through the view's context.
        view.findViewById<TextView>(R.id.paymentLabel).text = view.context.getString(paymentOption.labelResource)

        return view
    }
}
