/*
 * Shows the browse list of collections and routes taps made on it. When the view is created, it
 * builds a CollectionsAdapter that reports both row clicks and search-bar clicks back to this
 * fragment. It then attaches the adapter to the list, subscribes to the view model's items and
 * loading state, and only then asks for the fetch. Each new item list replaces the adapter's data.
 * A row tap opens either a sub-menu screen or a collection screen, and a search-bar tap opens
 * search.
 */
package co.belvirex.app.collectionlist

import co.belvirex.app.R
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import co.belvirex.app.collectionlist.listeners.OnCollectionItemClickListener
import co.belvirex.app.collectionlist.subitems.SubItemsActivity
import co.belvirex.app.collectionlist.viewHolders.CollectionsAdapter
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.search.utils.listeners.SearchBarListener
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.transitionOptions
import co.belvirex.app.utils.extensions.visible
import com.bumptech.glide.Glide

class CollectionListFragment : BaseFragment(), OnCollectionItemClickListener, SearchBarListener {

    /**
     * The view model is resolved on first use in registerObservers and is scoped to this fragment,
     * so the framework keeps it across configuration changes.
     */
    private val viewModel: CollectionListViewModel by lazy {
        ViewModelProviders.of(this).get(CollectionListViewModel::class.java)
    }

    /**
     * A new adapter is created in onViewCreated, so each recreated view gets its own adapter.
     */
    var adapter: CollectionsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_collection_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = CollectionsAdapter(Glide.with(this), this, this)
        setupView()
        registerObservers()
        // The fetch runs after registerObservers, so observers are already in place for this
        // fetch's items and loading changes.
        viewModel.fetchCollections()
        AnalyticsHelper.logBrowseOpened()
    }

    private fun setupView(){
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            this.adapter = this@CollectionListFragment.adapter
        }

    }

    private fun registerObservers(){
        setupObserver (viewModel.collectionItemsLiveData to ::collectionItemsObserver)
        setupObserver(viewModel.loadingLiveData to ::loadingObserver)
    }

    private fun loadingObserver(isLoading: Boolean){
        if (isLoading){
            view?.let {
                it.findViewById<ProgressBar>(R.id.progressIndicator).apply {
                    visible()
                }
            }
        }else{
            view?.let {
                it.findViewById<ProgressBar>(R.id.progressIndicator).apply {
                    gone()
                }
            }
        }
    }

    private fun collectionItemsObserver(collectionItems: List<CollectionItem>){
        // The whole new list is handed to the adapter, and the list's layout animation then
        // replays for the fresh rows.
        adapter?.collectionItems = collectionItems
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            scheduleLayoutAnimation()
        }
    }

    override fun onCollectionItemClick(collectionItem: CollectionItem) {
        val subItems = collectionItem.navigationItem?.subItems
        // Nothing opens unless the hosting activity is present, because its package name is needed
        // to build the collection intent.
        activity?.packageName?.let { packageName ->
             val intent = if (!subItems.isNullOrEmpty()) {
                 // A non-empty sub-item list leads to SubItemsActivity. A null navigation item or
                 // empty sub-items, as on a plain collection row, falls through to the collection
                 // screen.
                 collectionItem.title?.let {
                     AnalyticsHelper.logBrowseSubMenuCollectionOpened(it)
                 }
                 Intent(context, SubItemsActivity::class.java).apply {
                     // A null navigationItem is stored as a null extra.
                     putExtra("navigationItem", collectionItem.navigationItem)
                     putExtra("title", collectionItem.title)
                 }
            } else {
                 collectionItem.collection?.let {
                     AnalyticsHelper.logBrowseCollectionClicked(it)
                 }
                 AddressableActivities.COLLECTION_ACTIVITY.getIntentFor(packageName).apply {
                     putExtra("collection", collectionItem.collection)
                     putExtra("title", collectionItem.title)
                 }
             }
            context?.startActivity(intent)
            // Custom enter and exit animations replace the default transition for either screen.
            activity?.overridePendingTransition(co.belvirex.app.R.anim.enter, co.belvirex.app.R.anim.exit)
         }
    }

    override fun onSearchBarClicked(view: View, hint: String?) {
        context?.packageName?.let {
            val intent = AddressableActivities.SEARCH_ACTIVITY.getIntentFor(it).apply {
                putExtra("hint", hint)
            }
            // Transition options come from the tapped search-bar view, and the search screen
            // receives the hint as an extra.
            val options = activity?.transitionOptions(view)
            activity?.startActivity(intent, options)
        }
    }
}
