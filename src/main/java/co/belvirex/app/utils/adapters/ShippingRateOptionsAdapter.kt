/*
 * Lists shipping rates in rows that show each rate's title and price. The row whose handle matches
 * selectedOption's handle is colored with the configured color2, and the other rows use
 * greyish_brown.
 */
package co.belvirex.app.utils.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.asColor
import co.belvirex.app.utils.extensions.asCurrency

import com.shopify.buy3.Storefront

class ShippingRateOptionsAdapter(
    context: Context,
    private val options: Array<Storefront.ShippingRate>,
    private val selectedOption: Storefront.ShippingRate?
) : ArrayAdapter<Storefront.ShippingRate>(context, 0, options) {

    /**
     * Reuses convertView when present. Both color and text are set on every call, so a reused row
     * never keeps a previous row's state.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_shipping_rate_option, parent, false)

        options.getOrNull(position)?.let {
            var color = ContextCompat.getColor(rowView.context, R.color.greyish_brown)

            if (it.handle == selectedOption?.handle) {
                // If color2 is absent or asColor yields null, the selected row keeps the default
                // greyish_brown.
                BelvirexConfiguration.color2?.asColor?.let { primaryColor ->
                    color = primaryColor
                }
            }

            listOf(
                rowView.findViewById<TextView>(R.id.shippingName),
                rowView.findViewById<TextView>(R.id.shippingValue)
            ).forEach { textView -> textView.setTextColor(color) }

            rowView.findViewById<TextView>(R.id.shippingName).text = it.title
            rowView.findViewById<TextView>(R.id.shippingValue).text = it.price.asCurrency
        }

        return rowView
    }
}
