/*
 * Shows a product description, passed in the launching intent, as HTML inside a web view under a
 * titled toolbar. onCreate builds the layout before it reads the extra, because setupWebView uses
 * descriptionWebView, which exists only after setContentView. The extra must be a String; if it is
 * missing or of another type, nothing is loaded. The string goes through
 * HtmlHelper.formatCustomHtml before it reaches the web view.
 */
package co.belvirex.app.productdetails.modules.description

import android.os.Bundle
import android.webkit.WebChromeClient
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.R
import co.belvirex.app.productdetails.utils.helpers.HtmlHelper
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import kotlinx.android.synthetic.main.activity_product_description.*

class ProductDescriptionActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupView()
        setupViewModel()
    }

    private fun setupView() {
        setContentView(R.layout.activity_product_description)
        setupToolbar(toolbar, co.belvirex.app.R.string.description)
        toolbar.updateToolbarItemsColor()
    }

    private fun setupViewModel() {
        intent
            .getSerializableExtra(KEY_PRODUCT_DESCRIPTION)
            ?.let { it as? String }
            ?.apply {
                HtmlHelper.formatCustomHtml(this)
                    .let { setupWebView(it) }
            }
    }

    private fun setupWebView(descriptionHtml: String) {
        with(descriptionWebView) {
            webChromeClient = WebChromeClient()

            settings.apply {

                // Enable javascript
                javaScriptEnabled = true

                // Enables zoom
                builtInZoomControls = true

                // Together with useWideViewPort, this lays the page out at a wide viewport and
                // starts it zoomed out to fit the screen width.
                loadWithOverviewMode = true
                useWideViewPort = true

                // Pinch zoom stays on through builtInZoomControls, while the on-screen zoom
                // buttons are hidden.
                displayZoomControls = false
            }
        }

        descriptionWebView.loadDataWithBaseURL("", descriptionHtml, "text/html", "UTF-8", "")
    }

    companion object {
        /**
         * Launching screens must put the description under this key for setupViewModel to find it.
         */
        const val KEY_PRODUCT_DESCRIPTION = "productDescription"
    }
}
