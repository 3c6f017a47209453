/*
 * Shows the user's orders in a list. When the view is created it attaches the adapter, subscribes
 * to the view model's order-list and loading-flag LiveData, and then asks the view model to fetch.
 * Each list that arrives fills the adapter and shows or hides an empty-state placeholder, and the
 * loading flag shows or hides a progress bar. Tapping an order comes back through the listener
 * callback and opens a web view of that order's status page.
 */
package co.belvirex.app.order

import co.belvirex.app.R
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import co.belvirex.app.R as BaseR
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.order.utils.adapters.OrderAdapter
import co.belvirex.app.order.utils.llisteners.OnOrderClickListener
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.getAsColor
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.visible

import com.shopify.buy3.Storefront

class MyOrdersFragment : BaseFragment(), OnOrderClickListener {

    /**
     * The view model is created on first use and scoped to this fragment, so it is kept across
     * configuration changes.
     */
    private val viewModel: MyOrdersViewModel by lazy {
        ViewModelProviders.of(this).get(MyOrdersViewModel::class.java)
    }
    /**
     * The adapter gets this fragment as its click listener, so row taps come back to onOrderClick.
     */
    private val adapter = OrderAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        registerObservers()
        // Called on every onViewCreated, so orders reload each time the view is rebuilt.
        viewModel.fetchOrders()
    }


    private fun setupView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The title is tinted only when color2 is set and converts to a colour; otherwise the
        // layout's colour stays.
        BelvirexConfiguration.color2?.getAsColor()?.let {
            view!!.findViewById<TextView>(R.id.noOrdersTitle).setTextColor(it)
        }
    }

    private fun registerObservers() {
        viewModel.apply {
            // Each LiveData is paired with the method reference that handles its values.
            setupObserver(ordersLiveData to ::ordersObserver)
            setupObserver(progressLiveData to ::progressObserver)
        }
    }

    private fun ordersObserver(orders: List<Storefront.Order>) {
        adapter.orders = orders

        // An empty list shows the placeholder and a non-empty one hides it, so a later non-empty
        // result clears an earlier empty state.
        orders.isEmpty().let {
            if (it) {
                view!!.findViewById<LinearLayout>(R.id.placeholder).visible()
            }
            else {
                view!!.findViewById<LinearLayout>(R.id.placeholder).gone()
            }
        }
    }

    private fun progressObserver(isLoading: Boolean) {
        if (isLoading) {
            view!!.findViewById<ProgressBar>(R.id.progressIndicator).visible()
        }
        else {
            view!!.findViewById<ProgressBar>(R.id.progressIndicator).gone()
        }
    }

    override fun onOrderClick(order: Storefront.Order) {
        val statusUrl = order.statusUrl
        // The localized order string is uppercased and sent as the web view's title.
        val title = getString(BaseR.string.order).toUpperCase()
        // When the fragment has no activity, nothing is launched.
        activity?.packageName?.let { packageName ->
            AddressableActivities.WEBVIEW_ACTIVITY.getIntentFor(packageName).apply {
                putExtra("url", statusUrl)
                putExtra("title", title)
                startActivity(this)
            }
        }
    }
}
