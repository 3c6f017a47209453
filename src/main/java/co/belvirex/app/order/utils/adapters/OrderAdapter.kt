/*
 * Shows Shopify Storefront orders in a RecyclerView, one OrderViewHolder per row. Assigning orders
 * replaces the whole list and rebinds every row. Binding gives the order to the holder, which
 * fills its own views, and ties the row's click to the listener with that same order.
 */
package co.belvirex.app.order.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.order.utils.llisteners.OnOrderClickListener
import co.belvirex.app.order.utils.viewHolders.OrderViewHolder
import co.belvirex.app.utils.extensions.setSafeOnClickListener

import com.shopify.buy3.Storefront

class OrderAdapter(private val ordersClickListener: OnOrderClickListener): RecyclerView.Adapter<OrderViewHolder>() {

    var orders: List<Storefront.Order> = listOf()
        set(value) {
            field = value
            // Every row is redrawn, because old and new lists are not compared.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {

        orders.getOrNull(position)?.let { order ->
            holder.order = order

            // The lambda captures this row's order, so a recycled holder gets a fresh listener on
            // each bind.
            holder.itemView.setSafeOnClickListener {
                ordersClickListener.onOrderClick(order)
            }
        }
    }

}
