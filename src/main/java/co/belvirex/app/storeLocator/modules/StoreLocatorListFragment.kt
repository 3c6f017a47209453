/*
 * Shows the store list in a RecyclerView and keeps it in step with a StoreLocatorViewModel scoped
 * to the host activity, so other fragments of that activity share the same state. Stores, the
 * selected store and the favorited store flow from the ViewModel's live data into the adapter.
 * Taps and favorite toggles come back from the adapter through StoreClickListener and are sent to
 * the ViewModel, which re-emits them to the observers. setupView runs before setupObservers, so
 * the adapter exists when the first values arrive.
 */
package co.belvirex.app.storeLocator.modules

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.R
import co.belvirex.app.storeLocator.utils.adapters.StoreAdapter
import co.belvirex.app.storeLocator.utils.listeners.StoreClickListener
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.visible
import kotlinx.android.synthetic.main.fragment_store_locator_list.view.*

class StoreLocatorListFragment : BaseFragment(), StoreClickListener {

    // Properties
    private lateinit var viewModel: StoreLocatorViewModel
    // Stays null until setupView runs; observers use a safe call, so any value that arrives
    // earlier is dropped.
    private var adapter: StoreAdapter? = null
    // Read only when the adapter is built in setupView, so it must be set before onViewCreated;
    // later changes do not reach an existing adapter.
    var showFavorite: Boolean = false

    // Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        container?.inflate(R.layout.fragment_store_locator_list)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.let { activity ->
            viewModel = ViewModelProviders.of(activity).get(StoreLocatorViewModel::class.java)
            // Both setup steps run only when the host is an AppCompatActivity, since viewModel is
            // assigned only on that path.
            setupView()
            setupObservers()
        }
    }

    // Set up view
    private fun setupView() {
        adapter = StoreAdapter(this, showFavorite)
        // The view is non-null here because this is called from onViewCreated.
        view!!.recyclerView.adapter = adapter
    }

    // Set up observers
    private fun setupObservers() {

        setupObserver(viewModel.storesLiveData to ::storesObserver)
        setupObserver(viewModel.selectedStoreLiveData to ::selectedStoreObserver)
        setupObserver(viewModel.favoritedStoreLiveData to ::favoritedStoreObserver)

    }

    // Stores observer
    private fun storesObserver(stores: List<StoreLocator>?) {

        // A null list becomes an empty one, so the adapter never holds null.
        adapter?.stores = stores ?: emptyList()

        // Set the empty state view to visible or gone depending on the stores that are passed through
        // in the observer's stores parameter
        if (stores.isNullOrEmpty()) {
            // For example, both null and an empty list show the empty state and hide the list.
            view!!.recyclerView.gone()
            view!!.viewEmptyState.visible()
        } else {
            view!!.recyclerView.visible()
            view!!.viewEmptyState.gone()
        }
    }

    // Selected store observer
    private fun selectedStoreObserver(store: StoreLocator) {
        adapter?.selectedStore = store
    }

    // Favorited store observer
    private fun favoritedStoreObserver(store: StoreLocator) {
        adapter?.favoritedStore = store
    }

    // Store clicked from adapter, update via ViewModel
    override fun onStoreClicked(storeLocator: StoreLocator) {
        // The adapter is not updated directly; the new selection comes back through
        // selectedStoreLiveData to selectedStoreObserver.
        viewModel.updateSelectedStore(storeLocator)
    }

    // Store favorited from adapter, update via ViewModel
    override fun onStoreFavorited(storeLocator: StoreLocator?) {
        // The store may be null and is passed to the ViewModel unchanged; the result returns
        // through favoritedStoreLiveData.
        viewModel.updateFavoritedStore(storeLocator)
    }

}
