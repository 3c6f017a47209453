/*
 * Shows one store collection as a product grid with sort and filter controls, and routes all of it
 * through CollectionViewModel. onCreate builds the adapter and inflates the layout, then wires the
 * views. It then hands the view model the collection id from a URI query, the handle, the
 * serialized collection and the title from the launching intent, and after that subscribes to its
 * streams. Products, progress, title and dialog requests flow back from the view model into the
 * views, while sort, filter and end-of-list events flow into it. Scrolling slides the actions card
 * away and back, and a product tap opens details.
 */
package co.belvirex.app.collection.modules.collection

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.animation.TranslateAnimation

import co.belvirex.app.R
import co.belvirex.app.collection.modules.filters.FilterDialog
import co.belvirex.app.collection.utils.adapters.SortAdapter
import co.belvirex.app.collection.utils.pokos.FilterDialogData
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.adapters.FeaturedProductsGridAdapter
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.onScrolled
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.listeners.ItemsClickListener
import co.belvirex.app.utils.listeners.ScrollBottomListener

import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.activity_collection.*

class CollectionActivity : BaseToolbarActivity(), ItemsClickListener, ScrollBottomListener {

    private val viewModel by lazy { ViewModelProviders.of(this).get(CollectionViewModel::class.java) }

    // Created in onCreate before setupView runs, because setupView attaches it to recyclerView.
    private var adapter: FeaturedProductsGridAdapter? = null

    // Starts true because the card is laid out visible; the show and hide methods check it so
    // repeated scroll events don't restart the same animation.
    private var isActionsShown = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = FeaturedProductsGridAdapter(
            Glide.with(this),
            this,
            this
        )

        // Must come before setupView, since the synthetic view references resolve against this
        // inflated layout.
        setContentView(R.layout.activity_collection)

        setupView()

        // Any of these may be null; collection_id exists only when the intent carries a URI with
        // that query parameter.
        val collectionId = intent?.data?.getQueryParameter("collection_id")
        val collectionHandle = intent?.getStringExtra("collectionHandle")
        val collection = intent?.getSerializableExtra("collection") as? Storefront.Collection
        val collectionTitle = intent.getStringExtra("title")?.toUpperCase()
        // All four values reach the view model before any observer is registered below.
        viewModel.onCreate(collectionTitle, collectionId, collectionHandle, collection)

        //region Observables
        registerObservers()
        //endregion

        setupScrollListener()

        // Only launches that pass a full collection object are logged as a view here.
        if(collection != null) {
            AnalyticsHelper.logCollectionViewed(collection)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 42 is the request code used when opening product details
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            // Only an OK result from the request coded 42 opens the cart; other results are
            // ignored.
            startActivity(AddressableActivities.CART_ACTIVITY.getIntentFor(packageName))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super so the slide animation applies to this finishing activity.
        overridePendingTransition(co.belvirex.app.R.anim.left_to_right, co.belvirex.app.R.anim.right_to_left)
    }

    override fun onHomeClicked() {
        super.onHomeClicked()
        overridePendingTransition(co.belvirex.app.R.anim.left_to_right, co.belvirex.app.R.anim.right_to_left)
    }

    private fun setupView() {
        setupSpinners()
        setupToolbar(toolbar)
        toolbar.updateToolbarItemsColor()
        recyclerView.adapter = adapter
    }

    private fun setupSpinners() {

        // Each sort choice goes straight to viewModel.sortItemSelected through the method
        // reference.
        sortBySpinner.adapter = SortAdapter(this, viewModel::sortItemSelected)

        filterBy.setSafeOnClickListener {
            viewModel.showFilters()
        }
    }

    private fun showActionsCard() {
        if (!isActionsShown) {
            isActionsShown = true
            // Slides from one card height above its laid-out place back to it; for a height of 120
            // that is -120 to 0.
            animateActionsCard(-actionsCard.height.toFloat(), 0F)
        }
    }

    private fun hideActionsCard() {
        if (isActionsShown) {
            isActionsShown = false
            animateActionsCard(0F, -actionsCard.height.toFloat())
        }
    }

    private fun animateActionsCard(startPosition: Float, endPosition: Float) {
        // Waits 500 ms, then animates for 500 ms; fillAfter keeps the card drawn at the end
        // position once the animation finishes.
        Handler().postDelayed({
            TranslateAnimation(
                0F,
                0F,
                startPosition,
                endPosition
            ).apply {
                duration = 500
                fillAfter = true
                actionsCard.startAnimation(this)
            }

        }, 500)
    }

    private fun setupProductsData(products: List<Storefront.Product>) {
        adapter?.products = products
    }

    private fun registerObservers() {
        viewModel.run {
            setupObserver(productsLiveData to ::setupProductsData)
            setupObserver(progressLiveData to ::onProgressChange)
            setupObserver(showFiltersDialogSingleEvent to ::presentFiltersDialog)
            setupObserver(titleLiveData to ::updateTitle)

            // Hiding uses gone, and no other method here shows the filter button again.
            setupSingleEventObserver(
                hideFiltersSingleEvent to ::hideFilters
            )
        }
    }

    private fun updateTitle(title: String) {
        setTitle(title.toUpperCase())
    }

    private fun hideFilters() {
        filterBy.gone()
    }

    private fun onProgressChange(isLoading: Boolean?) {
        // A null value is skipped and leaves the indicator as it was.
        isLoading?.apply {
            if (isLoading) {
                progressIndicator.visible()
            } else {
                progressIndicator.gone()
            }
        }
    }

    private fun presentFiltersDialog(filterDialogData: FilterDialogData) {
        // Filters chosen in the dialog are passed to viewModel.applyFilters.
        val dialog = FilterDialog(this, { viewModel.applyFilters(it) }, filterDialogData)
        dialog.show()
    }

    private fun setupScrollListener() {
        recyclerView.onScrolled { _, dx, dy ->
            if (dy > 40) {
                hideActionsCard()
            } else if (dy < -40) {
                showActionsCard()
            }
        }
    }

    //region Listeners
    @SuppressLint("RestrictedApi")
    override fun onProductClicked(product: Storefront.Product) {

        AnalyticsHelper.logCollectionProductClicked(product)

        // Request code 42 matches the check in onActivityResult.
        startActivityForResult(
            AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName).apply {
                putExtra("product", product)
            }, 42
        )
    }

    override fun onBottomReached() {
        // Forwards the end-of-list signal to the view model.
        viewModel.onListBottomReached()
    }
    //endregion
}
