/*
 * Shows a scrolling list of items loaded by FourSixtyViewModel, asks for more pages as the user
 * scrolls, and opens a product screen when an item is tapped. onCreate inflates the layout, then
 * setupView builds the adapter and scroll hook before setupObservers subscribes to the view model.
 * That order matters because fourSixtyItemsObserver writes through a nullable adapter and would
 * drop a list that arrived first. The activity is the adapter's FourSixtyListener: taps go to the
 * view model, which posts back a Storefront.Product that showProduct turns into an intent.
 */
package co.belvirex.app.foursixty.modules

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import co.belvirex.app.R
import co.belvirex.app.foursixty.utils.adapters.FourSixtyAdapter
import co.belvirex.app.foursixty.utils.listeners.FourSixtyListener
import co.belvirex.app.foursixty.utils.sealeds.FourSixtyItem
import co.belvirex.app.models.foursixty.FourSixtyProduct
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.onScrolled
import co.belvirex.app.utils.extensions.setVisible

import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.activity_four_sixty.*

class FourSixtyActivity : BaseToolbarActivity(), FourSixtyListener {

    // Resolved once through ViewModelProviders, so the view model outlives configuration changes;
    // creating it starts the first fetch from its init block.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(FourSixtyViewModel::class.java)
    }

    private var adapter: FourSixtyAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_four_sixty)
        setupView()
        setupObservers()
    }

    private fun setupView() {
        setupToolbar(toolbar, co.belvirex.app.R.string.shop_our_instagram)
        toolbar.updateToolbarItemsColor()

        adapter = FourSixtyAdapter(Glide.with(this), this)

        fourSixtyRecyclerView.adapter = adapter

        val layoutManager = LinearLayoutManager(this)

        fourSixtyRecyclerView.layoutManager = layoutManager

        // Every scroll forwards the layout manager's counts, and the view model alone decides
        // whether to load the next page.
        fourSixtyRecyclerView.onScrolled { _, _, _ ->
            val visibleItemCount = layoutManager.childCount.orZero()
            // Returns -1 when no item is visible, which the view model's firstVisibleItem >= 0
            // check rejects.
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount

            viewModel.onScrolled(visibleItemCount, firstVisibleItem, totalItemCount)
        }
    }

    private fun setupObservers() {
        viewModel.apply {
            setupObserver(loadingLiveData to ::loadingObserver)
            setupObserver(fourSixtyItemsLiveData to ::fourSixtyItemsObserver)
            setupObserver(showProductLiveEvent to ::showProduct)
            setupObserver(errorLiveEvent to ::errorObserver)
        }
    }

    private fun fourSixtyItemsObserver(fourSixtyItems: List<FourSixtyItem>) {
        // Replaces the adapter's whole list, because the view model always posts the full
        // accumulated list rather than only the new page.
        adapter?.fourSixtyItems = fourSixtyItems
    }

    private fun showProduct(product: Storefront.Product) {
        // The details screen receives the product under the "product" extra key.
        startActivity(
            AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName)
                .putExtra(
                    "product",
                    product
                )
        )
    }

    private fun errorObserver(errorRes: Int) {
        // Each error event opens its own dialog; errorRes is a string resource id such as
        // R.string.no_internet.
        DialogHelper.buildErrorDialog(this, errorRes).show()
    }

    private fun loadingObserver(isLoading: Boolean) {
        progressBar.setVisible(isLoading)
    }

    override fun onProductClicked(product: FourSixtyProduct) {
        viewModel.onProductClicked(product)
    }
}
