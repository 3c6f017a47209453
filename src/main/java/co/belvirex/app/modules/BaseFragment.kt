package co.belvirex.app.modules

import android.support.v4.app.Fragment

/**
 * Base of the app's fragments: reaches the loading dialog of the hosting [BaseActivity].
 */
abstract class BaseFragment : Fragment() {

    val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    fun showLoadingDialog() {
        baseActivity?.showLoadingDialog()
    }

    fun dismissLoadingDialog() {
        baseActivity?.dismissLoadingDialog()
    }
}
