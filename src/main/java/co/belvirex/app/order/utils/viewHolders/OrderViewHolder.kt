/*
 * Inflates item_order for one row and fills its date, description and total from the order set on
 * it. Setting order calls setupView at once, so no separate bind step is needed. A null order
 * leaves the previous texts in place.
 */
package co.belvirex.app.order.utils.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.elapsedTime
import co.belvirex.app.utils.extensions.getLineItemsList
import co.belvirex.app.utils.extensions.inflate

import com.shopify.buy3.Storefront

class OrderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(parent.inflate(R.layout.item_order)) {

    var order: Storefront.Order? = null
        set(value) {
            field = value
            setupView()
        }

    private fun setupView() {
        order?.let { order ->

            itemView.findViewById<TextView>(R.id.orderDate).text = order.processedAt
                .elapsedTime(itemView.context)

            // Uses the first line item's title as the description, or an empty string when the
            // order has no line items.
            itemView.findViewById<TextView>(R.id.orderDescription).text = order
                .getLineItemsList()
                .firstOrNull()?.title ?: ""

            itemView.findViewById<TextView>(R.id.orderTotal).text = order.totalPrice.getAsCurrency()

        }
    }
}
