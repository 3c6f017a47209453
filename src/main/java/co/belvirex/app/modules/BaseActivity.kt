package co.belvirex.app.modules

import android.support.v7.app.AppCompatActivity
import co.belvirex.app.R
import co.belvirex.app.utils.dialogs.LoadingDialog

/**
 * Base of the app's activities: holds the full-screen loading dialog.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    /**
     * Shows the loading dialog; does nothing while it is already showing.
     */
    fun showLoadingDialog() {
        if (loadingDialog?.isShowing == true) return
        loadingDialog = LoadingDialog(this, getString(R.string.loading)).apply { show() }
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
