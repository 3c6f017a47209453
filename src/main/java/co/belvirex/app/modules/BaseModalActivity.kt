package co.belvirex.app.modules

import android.support.v7.widget.Toolbar

/**
 * A screen shown over the current one, closed by the toolbar's close button.
 */
abstract class BaseModalActivity : BaseActivity() {

    fun setupModalToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
