/*
 * Spinner adapter for the string values of one product option. The base ArrayAdapter gets the same
 * values list and builds the drop-down rows. getView replaces only the closed-spinner view.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.inflate

import com.shopify.buy3.Storefront

class ProductOptionAdapter(
    private val productOption: Storefront.ProductOption,
    context: Context
) : ArrayAdapter<String>(
    context, R.layout.item_variant_spinner, productOption.values
) {

    /**
     * A new view is inflated on every call, and convertView is ignored.
     */
    @SuppressLint("ViewHolder")
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        // The parent must be non-null and the layout root a TextView, or the cast fails.
        val productNameTextView = parent?.inflate(R.layout.item_variant_selected) as TextView
        // The position indexes productOption.values, which is the same list given to the base
        // adapter, so the text matches the selected item.
        productNameTextView.text = productOption.values[position]

        return productNameTextView
    }

}
