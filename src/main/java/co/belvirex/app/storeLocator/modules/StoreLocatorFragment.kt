/*
 * Shows a tabbed pager of store locator pages with a search field, backed by a view model scoped
 * to the hosting activity. Once the view exists, the fragment gets the view model, asks it to load
 * stores, builds the pager and then observes the view model's progress, finish and error streams.
 * Search text goes to the view model when the keyboard search action fires, and the finish event
 * is passed on to the listener.
 */
package co.belvirex.app.storeLocator.modules

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.R
import co.belvirex.app.storeLocator.utils.adapters.StoreLocatorPagerAdapter
import co.belvirex.app.storeLocator.utils.listeners.StoreLocatorListener
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.helpers.safeLet
import kotlinx.android.synthetic.main.fragment_store_locator.*

/**
 * Shows the store locator pages with a search field.
 */
class StoreLocatorFragment : BaseFragment() {


    /** Whether this fragment was opened from the Left Menu. **/
    var fromLeftMenu:Boolean = false

    /** Listener that notifies on action. */
    var listener: StoreLocatorListener? = null

    private lateinit var viewModel: StoreLocatorViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_store_locator)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.let { activity ->
            viewModel = ViewModelProviders.of(activity).get(StoreLocatorViewModel::class.java)
            // fromLeftMenu is read here and by the pager adapter, so it must be set before the
            // fragment's view is created.
            viewModel.updateStores(fromLeftMenu)
        } ?: return

        // This runs only when the host is an AppCompatActivity. Otherwise the early return leaves
        // viewModel uninitialized and skips the setup steps that would read it.
        setupView()
        setupObservers()
    }

    private fun setupView() {

        safeLet(context, childFragmentManager) { context, supportFragmentManager ->

            //Add adapter for the pager
            viewPager.adapter = StoreLocatorPagerAdapter(context, supportFragmentManager, fromLeftMenu)
            tabLayout.setupWithViewPager(viewPager)

            //Setup editor action listener: run the search when the keyboard search action is pressed
            searchEditText.setOnEditorActionListener { textView, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    viewModel.onSearchChanged(textView.text.toString())
                    // Returning true consumes the search action, and any other action returns
                    // false so it gets default handling.
                    true
                } else false
            }

        }

    }

    private fun setupObservers() {
        setupObserver(viewModel.progressLiveData to ::progressObserver)
        setupObserver(viewModel.finishStoreLocatorLiveEvent to ::finishObserver)
        setupObserver(viewModel.userErrorLiveEvent to ::errorObserver)
    }

    private fun progressObserver(isLoading: Boolean) {
        if (isLoading) showLoadingDialog() else dismissLoadingDialog()
    }

    private fun finishObserver(success: Boolean) {
        // If no listener is set, the finish event is dropped.
        listener?.let { listener ->
            listener.onFinish(success)
        }
    }

    private fun errorObserver(message: String) {
        context?.let { context ->
            DialogHelper.buildErrorDialog(context, message).show()
        }
    }

}
