/*
 * Builds the account screen: a greeting, a loading indicator, favorites and recently viewed
 * product lists, and buttons for orders and referring a friend. Data comes from a fragment-scoped
 * MyAccountViewModel, while orders and view-all clicks go to an AccountViewModel shared with the
 * host activity, so the activity handles that navigation. onViewCreated registers the observers
 * before asking for user info, then wires the lists and clicks. Most observers reach their views
 * through view!!, so they throw if they fire while the fragment has no view. Tapping a product in
 * either list opens product details for a result.
 */
package co.belvirex.app.account.modules.myAccount

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.account.modules.referfriend.ReferFriendActivity
import co.belvirex.app.account.utils.adapters.ProductWithVariantAdapter
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.utils.customviews.EmptyStateView
import co.belvirex.app.utils.customviews.IconButton
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.listeners.ProductWithVariantIdListener
import co.belvirex.app.utils.pokos.ProductWithVariantId

import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront

class MyAccountFragment : BaseFragment() {

    /**
     * Lazy, so the view model is fetched on first use. Scoping it to this fragment keeps it across
     * configuration changes.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(MyAccountViewModel::class.java) }
    /**
     * Null until setupRecyclerViews runs. The observers use safe calls, so any items that arrive
     * before then are dropped.
     */
    private var favoritesAdapter: ProductWithVariantAdapter? = null
    private var recentlyViewedAdapter: ProductWithVariantAdapter? = null
    /**
     * Scoped to the activity so this fragment and its host share one instance. It stays null if
     * the host is not an AppCompatActivity, and the click handlers then do nothing.
     */
    private var accountViewModel: AccountViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container.inflate(R.layout.fragment_my_account)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        accountViewModel = (activity as? AppCompatActivity)?.let { ViewModelProviders.of(it).get(AccountViewModel::class.java) }

        // Observers are registered before getUserInfo so that the loading state and results it
        // produces reach the UI.
        setupObservers()
        viewModel.getUserInfo()
        setupView()
        setupClicks()
    }

    override fun onResume() {
        super.onResume()
        // Lets the view model react each time the screen comes back to the foreground, not just on
        // first creation.
        viewModel.onResume()
    }

    // ------------------------------------------------------------
    // MARK: - Ui Methods
    // ------------------------------------------------------------
    private fun setupView() {
        // Views
        setupClicks()

        // RecyclerViews
        setupRecyclerViews()

    }

    private fun setupClicks() {
        view!!.findViewById<IconButton>(R.id.myOrdersLayout).setSafeOnClickListener {
            accountViewModel?.ordersClicked()
        }
        view!!.findViewById<IconButton>(R.id.referFriendLayout).setSafeOnClickListener {
            activity?.apply {
                startActivity(Intent(this, ReferFriendActivity::class.java))
            }
        }
        view!!.findViewById<TextView>(R.id.viewAll).setSafeOnClickListener {
            accountViewModel?.viewAllFavoritesClicked()
        }
    }

    private fun setupRecyclerViews() {
        // Both adapters share this one listener, so taps in either list open details the same way.
        val listener = object : ProductWithVariantIdListener {
            override fun onProductClicked(productWithVariantId: ProductWithVariantId) {
                showProductWithVariantId(productWithVariantId)
            }
        }

        favoritesAdapter = ProductWithVariantAdapter(Glide.with(this), listener)
        view!!.findViewById<RecyclerView>(R.id.favoritesRecyclerView).adapter = favoritesAdapter

        recentlyViewedAdapter = ProductWithVariantAdapter(Glide.with(this), listener)
        view!!.findViewById<RecyclerView>(R.id.recentlyViewedRecyclerView).adapter = recentlyViewedAdapter
    }

    // ------------------------------------------------------------
    // MARK: - Observers
    // ------------------------------------------------------------
    private fun setupObservers() {
        // Each pair binds a LiveData to the method that renders its value.
        setupObserver(Pair(viewModel.customerLiveData, ::customerObserver))
        setupObserver(Pair(viewModel.progressLiveData, ::progressObserver))
        setupObserver(Pair(viewModel.favoriteItemsLiveData, ::favoritesObserver))
        setupObserver(Pair(viewModel.recentlyViewedItemsLiveData, ::recentlyViewedObserver))
        setupObserver(Pair(viewModel.showEmptyFavoritesView, ::showEmptyFavoritesViewObserver))
        setupObserver(Pair(viewModel.showEmptyRecentlyViewedView, ::showEmptyRecentlyViewedViewObserver))
        setupObserver(Pair(viewModel.showReferFriendView, ::referFriendObserver))
    }

    private fun showProductWithVariantId(productWithVariantId: ProductWithVariantId){
        // Both the package name and the activity are needed to build and start the intent. If the
        // fragment is detached, the tap is ignored.
        activity?.packageName?.let {packageName ->
            activity?.let {activity->
                val intent = AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName).apply {
                    // The keys "product" and "variant_id" must match what the product details
                    // screen reads.
                    putExtra("product", productWithVariantId.product)
                    putExtra("variant_id", productWithVariantId.variantId)
                }
                // Because the activity starts it, the result goes to the activity's
                // onActivityResult under request code 42, not to this fragment's.
                activity.startActivityForResult(intent, 42)
            }
        }
    }

    private fun progressObserver(isLoading: Boolean) {
        view!!.findViewById<ProgressBar>(R.id.progressIndicator).setVisible(isLoading)
    }

    private fun customerObserver(customer: Storefront.Customer) {
        // Fills the hi_user format string with the customer's display name.
        view!!.findViewById<TextView>(R.id.hiUserLabel).text = getString(co.belvirex.app.R.string.hi_user, customer.displayName)
    }

    private fun favoritesObserver(items: List<ProductWithVariantId>) {
        favoritesAdapter?.items = items
    }

    private fun recentlyViewedObserver(items: List<ProductWithVariantId>) {
        recentlyViewedAdapter?.items = items
    }

    private fun showEmptyFavoritesViewObserver(showEmptyFavorites: Boolean) {
        // The list and its empty state are toggled oppositely: true shows the empty state and
        // hides the list.
        view!!.findViewById<LinearLayout>(R.id.favoritesLayout).setVisible(!showEmptyFavorites)
        view!!.findViewById<EmptyStateView>(R.id.favoriteEmptyStateView).setVisible(showEmptyFavorites)
    }

    private fun showEmptyRecentlyViewedViewObserver(showEmptyRecentlyViewed: Boolean) {
        view!!.findViewById<LinearLayout>(R.id.recentlyViewedLayout).setVisible(!showEmptyRecentlyViewed)
        view!!.findViewById<EmptyStateView>(R.id.recentlyViewedEmptyStateView).setVisible(showEmptyRecentlyViewed)
    }

    private fun referFriendObserver(referFriend: Boolean){
        // Hides the refer-a-friend button entirely when the view model reports false.
        view!!.findViewById<IconButton>(R.id.referFriendLayout).setVisible(referFriend)
    }

}
