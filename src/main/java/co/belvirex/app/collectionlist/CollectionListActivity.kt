/*
 * On creation it sets the layout, puts a new CollectionListFragment into the container and styles
 * the toolbar.
 */
package co.belvirex.app.collectionlist

import co.belvirex.app.R
import android.os.Bundle
import android.support.v7.widget.Toolbar
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.extensions.hideToolbarTitle
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor

/**
 * Hosts the collection list fragment under a toolbar.
 */
class CollectionListActivity : BaseToolbarActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setupView, which looks up R.id.container and R.id.toolbar in this
        // layout.
        setContentView(R.layout.activity_collection_list)


        setupView()

    }


    private fun setupView() {
        // Using replace means any fragment already in the container is swapped out rather than
        // stacked under this one.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, CollectionListFragment())
                .commit()

        findViewById<Toolbar>(R.id.toolbar).apply {
            setupToolbar(this)
            hideToolbarTitle()
            updateToolbarItemsColor()
        }
    }
}
