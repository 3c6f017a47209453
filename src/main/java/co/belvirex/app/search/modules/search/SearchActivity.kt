/*
 * Binds the search screen to SearchViewModel. Typed text, bottom-of-grid events and scanned codes
 * go to the view model. Products, progress and scanner availability come back as LiveData and
 * drive the grid, the progress indicator and the scanner button. The activity keeps only the grid
 * adapter.
 */
package co.belvirex.app.search.modules.search

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle

import co.belvirex.app.R
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.search.modules.barcodeScanner.BarcodeScannerActivity
import co.belvirex.app.utils.adapters.FeaturedProductsGridAdapter
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener

import com.bumptech.glide.Glide
import com.google.zxing.integration.android.IntentIntegrator
import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.activity_search.*

/**
 * Product search: entered from a search bar (shared element "search_bar", with that bar's hint),
 * results page in as the grid's end is reached, a result opens the product; with the barcode
 * scanner integration on, a scanned code is searched too.
 */
class SearchActivity : BaseToolbarActivity(), ItemsClickListener, ScrollBottomListener {

    // Lazy, so it is first fetched in onCreate once the activity exists; ViewModelProviders
    // returns the same instance after a rotation.
    private val viewModel by lazy { ViewModelProviders.of(this).get(SearchViewModel::class.java) }

    private var adapter: FeaturedProductsGridAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is both the product click listener and the bottom-reached listener of the
        // grid.
        adapter = FeaturedProductsGridAdapter(Glide.with(this), this, this)
        setContentView(R.layout.activity_search)

        setupToolbar(toolbar)
        toolbar.updateToolbarItemsColor()
        recyclerView.adapter = adapter
        // The hint comes from the starting intent and can be null; every text change is forwarded
        // to the view model.
        searchBar.setup(intent.getStringExtra("hint"), onSearchChanged = viewModel::onSearchChange)
        micIcon.setSafeOnClickListener {
            // Starts the scanner for a result, which comes back through onActivityResult.
            IntentIntegrator(this).setCaptureActivity(BarcodeScannerActivity::class.java).initiateScan()
        }

        // Observers are registered after setContentView because each one writes to a view.
        setupObserver(viewModel.productsLiveData to ::onProductsChange)
        setupObserver(viewModel.progressLiveData to { isLoading: Boolean -> progressIndicator.setVisible(isLoading) })
        setupObserver(viewModel.showBarcodeScannerLiveData to { isEnabled: Boolean -> micIcon.setVisible(isEnabled) })
    }

    // If parseActivityResult returns null (the result is for another request) or has no contents,
    // the default handling runs instead.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The scanner answers through the library's result; a cancelled scan has no contents.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.contents?.let {
            viewModel.barcodeCaptured(it)
        } ?: super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onProductsChange(products: List<Storefront.Product>) {
        adapter?.products = products
        // An empty result list shows the empty-state view; any non-empty list hides it.
        searchEmptyStateView.setVisible(products.isEmpty())
    }

    override fun onProductClicked(product: Storefront.Product) {
        // Passes the Shopify product itself as the "product" extra of the details screen.
        startActivity(AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName).apply {
            putExtra("product", product)
        })
    }

    override fun onBottomReached() {
        // Sends the current search text with each request for the next page.
        viewModel.loadMore(searchBar.text)
    }
}
