/*
 * Hosts the store locator fragment under a toolbar and turns the fragment's finish callback into
 * an activity result. onCreate sets the layout before setupView, because the toolbar and container
 * views must exist first. The fragment gets this activity as its listener, so the fragment's
 * finish event ends the activity.
 */
package co.belvirex.app.storeLocator.modules

import android.os.Bundle

import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.R
import co.belvirex.app.storeLocator.utils.listeners.StoreLocatorListener
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import kotlinx.android.synthetic.main.activity_store_locator.*

/**
 *  Store locator activity.
 */
class StoreLocatorActivity : BaseToolbarActivity(), StoreLocatorListener {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_store_locator)

        setupView()
    }

    private fun setupView() {

        //Setup the toolbar
        setupToolbar(toolbar, co.belvirex.app.R.string.store_locator)
        toolbar.updateToolbarItemsColor()

        //Add store locator fragment
        val dataFragment = StoreLocatorFragment()
        dataFragment.listener = this
        supportFragmentManager?.beginTransaction()?.replace(R.id.container, dataFragment)?.commit()

    }

    override fun onFinish(success: Boolean) {
        // The caller waiting for a result gets OK on success and canceled otherwise.
        setResult(if (success) RESULT_OK else RESULT_CANCELED)
        finish()
    }

}
