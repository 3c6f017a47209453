/*
 * Shows the user's wish list in a grid backed by FavoriteViewModel. The adapter is built in
 * onViewCreated before the LiveData observers are attached. Each onResume asks the view model to
 * fetch the list again, so coming back from a product screen shows fresh data. Observers push new
 * items into the adapter and toggle the empty placeholder and the progress indicator. They also
 * react to share and item-click events by opening a share sheet or the product details screen.
 */
package co.belvirex.app.favorite

import co.belvirex.app.R
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.belvirex.app.R as BaseR
import co.belvirex.app.favorite.utils.adapters.FavoriteAdapter
import co.belvirex.app.favorite.utils.sealeds.FavoriteItem
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.share
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_favorite.*

class FavoriteFragment : BaseFragment() {

    // Obtained through ViewModelProviders for this fragment, so the same instance is returned
    // across configuration changes while the fragment's scope lives.
    private val viewModel: FavoriteViewModel by lazy {
        ViewModelProviders.of(this).get(FavoriteViewModel::class.java)
    }

    // Assigned in setupView. The span lookup and the item observer both read it, so setupView must
    // run before setupObservers.
    private lateinit var adapter: FavoriteAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null, and so no view, when no container is given.
        return container?.inflate(R.layout.fragment_favorite)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupObservers()
    }

    override fun onResume() {
        super.onResume()
        viewModel.fetchWishList()
    }

    private fun setupView() {
        adapter = FavoriteAdapter(Glide.with(this), viewModel)

        // Items of view type 0 span both columns
        (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A share row gets span size 2 and every other row gets 1, so ordinary items pair
                // up beside each other.
                return when (adapter.getItemViewType(position)) {
                    FavoriteItem.SHARE -> {
                        2
                    }
                    else -> {
                        1
                    }
                }
            }
        }

        recyclerView.adapter = adapter
    }

    private fun setupObservers() {
        viewModel.apply {
            // Each pair links a LiveData from the view model to the method on this fragment that
            // handles its values.
            this@FavoriteFragment.setupObserver(this.favoriteItemsLiveData to this@FavoriteFragment::productsWithVariantIdObserver)
            this@FavoriteFragment.setupObserver(this.showEmptyView to this@FavoriteFragment::showEmptyViewObserver)
            this@FavoriteFragment.setupObserver(this.progressLiveData to this@FavoriteFragment::progressObserver)
            this@FavoriteFragment.setupObserver(this.shareClickSingleEvent to this@FavoriteFragment::shareObserver)
            this@FavoriteFragment.setupObserver(this.itemClickSingleEvent to this@FavoriteFragment::itemObserver)
        }
    }

    private fun itemObserver(item: ProductWithVariantId) {
        // Both the package name and the activity must be present; otherwise the click opens
        // nothing.
        activity?.packageName?.let { packageName ->

            activity?.let {

                // Started from the activity rather than the fragment, so the result for this
                // request code goes to the activity's onActivityResult.
                it.startActivityForResult(AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName).apply {
                    putExtra("product", item.product)
                    putExtra("variant_id", item.variantId)

                }, 42)
            }
        }
    }

    private fun shareObserver(userId: String) {
        // The format string takes three arguments, filled in order with the app name, an empty
        // string and the user id.
        val shareText = getString(
            BaseR.string.share_wish_list,
            getString(BaseR.string.app_name),
            "",
            userId
        )
        activity?.share(shareText)
    }

    private fun productsWithVariantIdObserver(items: List<FavoriteItem>) {
        adapter.items = items
    }

    private fun showEmptyViewObserver(isEmpty: Boolean) {
        // Exactly one of the list and the placeholder is visible after each update.
        if (isEmpty){
            recyclerView.gone()
            placeholder.visible()
        }else{
            recyclerView.visible()
            placeholder.gone()
        }
    }

    private fun progressObserver(isLoading: Boolean) {
        if (isLoading) {
            progressIndicator.visible()
        } else {
            progressIndicator.gone()
        }
    }
}
