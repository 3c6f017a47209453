package co.belvirex.app.modules

import android.view.MenuItem

/**
 * An activity with a toolbar whose home button calls [onHomeClicked].
 */
abstract class BaseToolbarActivity : BaseActivity() {

    /**
     * Closes the screen.
     */
    open fun onHomeClicked() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onHomeClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
