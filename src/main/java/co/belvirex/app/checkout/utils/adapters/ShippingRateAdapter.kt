/*
 * Feeds Storefront shipping rates to a spinner. The closed spinner shows only the selected rate's
 * title. Each drop-down row shows the title and the price formatted as currency. Both methods
 * inflate a new view on every call and ignore convertView.
 */
package co.belvirex.app.checkout.utils.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.inflate

import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.item_shipping_rate_spinner.view.*

internal class ShippingRateAdapter(private val shippingRates: List<Storefront.ShippingRate>, context: Context)
    : ArrayAdapter<Storefront.ShippingRate>(context, R.layout.item_shipping_rate_spinner, shippingRates) {

    // Silences the lint warning about not reusing convertView.
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // The cast requires the root of item_shipping_rate_selected to be a TextView.
        return (parent?.inflate(R.layout.item_shipping_rate_selected) as TextView).apply {
            text = shippingRates[position].title
        }
    }

    // Returns null when no parent is given.
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return parent?.inflate(R.layout.item_shipping_rate_spinner)?.apply {
            shippingRates[position].run {
                shippingTitle.text = title
                shippingValue.text = price.getAsCurrency()
            }
        }
    }
}
