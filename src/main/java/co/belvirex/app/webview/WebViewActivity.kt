/*
 * Shows a web page inside a WebViewFragment, which is put in the container when the url extra is
 * present, and sets the toolbar title from the title extra. Back and home both close the screen.
 * When the should_animate extra is true, both also apply the left_to_right and right_to_left
 * transition.
 */
package co.belvirex.app.webview

import android.os.Bundle
import co.belvirex.app.R
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseToolbarActivity() {

    // ----------------
    // region Lifecycle
    // ----------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // This must come after setContentView, because setupView uses the toolbar and container
        // from that layout.
        setupView()
    }

    // endregion


    // --------------
    // region Actions
    // --------------

    override fun onBackPressed() {
        super.onBackPressed()

        // This runs after the default back handling, so the transition override applies to the
        // activity as it closes.
        verifyTransitionAnimation()
    }

    override fun onHomeClicked() {
        finish()
        verifyTransitionAnimation()
    }

    // endregion


    // ---------------------
    // region Setup and Load
    // ---------------------

    private fun setupView() {
        // Without a url extra no fragment is added, and only the toolbar is set up.
        intent.getStringExtra("url")?.let {
            setupUrl(it)
        }

        toolbar.apply {
            this@WebViewActivity.setupToolbar(this, intent.getStringExtra("title"))
            updateToolbarItemsColor()
        }
    }

    private fun setupUrl(url: String) {
        val fragment = WebViewFragment.newInstance(url)
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    // endregion


    // -----------
    // region Misc
    // -----------

    private fun verifyTransitionAnimation() {
        // The default is false, so callers that leave out the extra get the standard transition.
        if (intent.getBooleanExtra("should_animate", false)) {
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        }
    }

    // endregion
}
