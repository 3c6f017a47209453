/*
 * Hosts the dashboard list and links it to DashboardViewModel. onViewCreated builds the adapter
 * with this fragment as both click listeners, attaches it to the RecyclerView, and then subscribes
 * to the view model. Block lists from the view model replace the adapter's items, and product
 * events open the product details screen. Most click callbacks start an addressable activity with
 * one extra, but FourSixty product clicks go to the view model instead.
 */
package co.belvirex.app.main.dashboard

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import co.belvirex.app.foursixty.modules.FourSixtyActivity
import co.belvirex.app.foursixty.utils.listeners.FourSixtyListener
import co.belvirex.app.models.foursixty.FourSixtyProduct
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.modules.GlideApp
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.transitionOptions
import co.belvirex.app.utils.helpers.DashboardBlockType
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.activity_dashboard.*

class DashboardFragment : BaseFragment(), ItemsClickListener, FourSixtyListener {

    // Stays null until onViewCreated, so setupItems and onResume do nothing before then.
    var adapter: DashboardAdapter? = null

    // Created on first use and scoped to this fragment through ViewModelProviders.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(DashboardViewModel::class.java)
    }

    override fun onProductVariantClicked(product: Storefront.Product, variantId: String?) {
        super.onProductVariantClicked(product, variantId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return container.inflate(co.belvirex.app.R.layout.activity_dashboard)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is built before registerObservers runs, so the first block list delivered always
        // finds an adapter.
        adapter = DashboardAdapter(
            glideManager = GlideApp.with(this),
            itemsClickListener = this,
            fourSixtyListener = this
        )
        setupView()
        registerObservers()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row when the fragment returns to the foreground.
        adapter?.notifyDataSetChanged()
    }

    private fun setupView() {
        recyclerView.adapter = adapter
        // A pool size of 0 means video holders are never reused from the recycled pool, so each
        // new video row gets a new holder.
        recyclerView.recycledViewPool.setMaxRecycledViews(DashboardBlockType.VIDEO.value,0)
    }

    private fun registerObservers() {
        setupObserver(viewModel.blocksLiveData to ::setupItems)
        setupObserver(viewModel.showProductLiveEvent to ::showProduct)
    }

    private fun setupItems(items: List<SettingsBlock>) {
        adapter?.items = items
    }

    private fun showProduct(product: Storefront.Product) {
        // When the fragment has no context, the event is dropped and nothing opens.
        context?.packageName?.let {
            val intent = AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(it)
                .apply {
                    putExtra("product", product)
                }
            startActivity(intent)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onProductClicked(product: Storefront.Product) {
        activity?.packageName?.let {
            val intent = AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(it).apply {
                putExtra("product", product)
            }
            // This is started from the host activity, so the result for request code 42 goes to
            // the activity's onActivityResult, not to this fragment.
            activity?.startActivityForResult(intent, 42)
        }
    }

    override fun onCollectionClicked(collection: Storefront.Collection) {
        activity?.packageName?.let {
            val intent = AddressableActivities.COLLECTION_ACTIVITY.getIntentFor(it)
            intent.putExtra("collection", collection)
            activity?.startActivity(intent)
            // Called right after startActivity, so the enter and exit animations apply to this
            // transition.
            activity?.overridePendingTransition(co.belvirex.app.R.anim.enter, co.belvirex.app.R.anim.exit)
        }
    }

    override fun onWebPageClick(url: String) {
        activity?.packageName?.let {
            val intent = AddressableActivities.WEBVIEW_ACTIVITY.getIntentFor(it)
            intent.putExtra("url", url)
            intent.putExtra("title", "")
            activity?.startActivity(intent)
        }
    }

    override fun onSearchClicked(view: View, hint: String?) {
        context?.packageName?.let {
            val intent = AddressableActivities.SEARCH_ACTIVITY.getIntentFor(it)
            intent.putExtra("hint", hint)
            // The options bundle is built from the clicked view, so the search screen opens with a
            // transition from that view.
            activity?.startActivity(intent, activity?.transitionOptions(view))
        }
    }

    override fun onProductClicked(product: FourSixtyProduct) {
        // Unlike the Storefront overload, this does not navigate directly. It only passes the
        // FourSixty product to the view model.
        viewModel.onProductClicked(product)
    }

    override fun onViewAllClicked() {
        // This intent uses the activity context and a class reference, not the
        // addressable-activity lookup the other handlers use.
        val intent = Intent(activity, FourSixtyActivity::class.java)
        activity?.startActivity(intent)
    }
}
