/*
 * Shows the sub-items of one navigation item in a list. onCreate builds the adapter before
 * inflating the layout, attaches toolbar and list, subscribes to the view model's data and loading
 * LiveData, and only then hands the intent's navigation item to the view model. A tapped item
 * opens a collection screen when it has no sub-items, or otherwise another instance of this
 * screen, passing the same "navigationItem" and "title" extras read here. Forward navigation uses
 * enter/exit animations; back and home use the reverse pair.
 */
package co.belvirex.app.collectionlist.subitems

import android.content.Intent
import android.os.Bundle

import co.belvirex.app.collectionlist.CollectionItem
import co.belvirex.app.R
import co.belvirex.app.collectionlist.listeners.OnCollectionItemClickListener
import co.belvirex.app.collectionlist.pokos.CollectionSubItemsData
import co.belvirex.app.collectionlist.viewHolders.CollectionSubItemAdapter
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import co.belvirex.app.utils.extensions.visible

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_subitems.*

class SubItemsActivity : BaseToolbarActivity(), OnCollectionItemClickListener {
    // Lazy, so the view model is obtained on first access in onCreate, after the activity is
    // attached.
    private val viewModel: SubItemsViewModel by lazy { getViewModel<SubItemsViewModel>() }

    var adapter: CollectionSubItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before setupView, which assigns it to the recycler view.
        adapter = CollectionSubItemAdapter(Glide.with(this), this)
        setContentView(R.layout.activity_subitems)
        setupView()
        registerObservers()
        getNavigationItem()
    }

    private fun getNavigationItem() {
        // Both extras are written by onCollectionItemClick when it opens this screen for a nested
        // item.
        viewModel.navigationItem = intent.getParcelableExtra("navigationItem")
        val title = intent.getStringExtra("title")
        setTitle(title.toUpperCase())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(co.belvirex.app.R.anim.left_to_right, co.belvirex.app.R.anim.right_to_left)
    }

    // Finishes directly instead of going through onBackPressed, but plays the same closing
    // animation.
    override fun onHomeClicked() {
        finish()
        overridePendingTransition(co.belvirex.app.R.anim.left_to_right, co.belvirex.app.R.anim.right_to_left)
    }

    private fun setupView() {
        setupToolbar(toolbar)
        toolbar.updateToolbarItemsColor()
        recyclerView.adapter = adapter
    }

    private fun registerObservers() {
        setupObserver(viewModel.collectionSubItemsDataLiveData to ::collectionSubItemsDataObserver)
        setupObserver(viewModel.loadingLiveData to ::loadingObserver)
    }

    private fun loadingObserver(state: Boolean) {
        // gone, not invisible, so the indicator takes no layout space while hidden.
        if (state) progressIndicator.visible() else progressIndicator.gone()
    }

    private fun collectionSubItemsDataObserver(subItemData: CollectionSubItemsData?) {
        // Replaces the adapter's whole data set; a null value is passed through unchanged.
        adapter?.collectionSubItemsData = subItemData
        recyclerView.scheduleLayoutAnimation()
    }

    override fun onCollectionItemClick(collectionItem: CollectionItem) {
        // A null navigation item also counts as having no sub-items, so such a tap always opens
        // the plain collection screen.
        val intent = if (collectionItem.navigationItem?.subItems.isNullOrEmpty()) {
            // The browse event is logged only when the item actually has a collection.
            collectionItem.collection?.let { AnalyticsHelper.logBrowseCollectionClicked(it) }
            AddressableActivities.COLLECTION_ACTIVITY.getIntentFor(packageName).apply {
                putExtra("collection", collectionItem.collection)
                putExtra("title", collectionItem.title)
            }
        } else {
            collectionItem.title?.let { AnalyticsHelper.logBrowseSubMenuCollectionOpened(it) }
            // Reopens this activity for the nested level, so a menu two levels deep stacks two
            // instances.
            Intent(this, SubItemsActivity::class.java).apply {
                putExtra("navigationItem", collectionItem.navigationItem)
                putExtra("title", collectionItem.title)
            }
        }

        startActivity(intent)
        overridePendingTransition(co.belvirex.app.R.anim.enter, co.belvirex.app.R.anim.exit)
    }
}
