/*
 * Loads a url from the fragment arguments, which newInstance sets, into a WebView with a progress
 * indicator. The page client checks every navigation. A url containing thank_you finishes the host
 * activity with RESULT_OK. Main-frame HTTP errors clear all cookies and reload the original url,
 * up to three times. If the arguments have no url, the host activity is finished instead of
 * loading anything.
 */
package co.belvirex.app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import co.belvirex.app.R
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.visible
import kotlinx.android.synthetic.main.fragment_webview.*

class WebViewFragment : BaseFragment() {

    // ----------------
    // region Constants
    // ----------------

    companion object {
        private const val URL_KEY = "url"
        private const val THANKS_MESSAGE = "thank_you"
        /**
         * This is compared with numberOfRequests after the increment, so with 3 the first three
         * main-frame errors reload the page and later ones only reach the default handler.
         */
        private const val MAX_REQUESTS = 3

        /**
         * The url is kept in the arguments bundle, so the fragment can read it again when the
         * system recreates it.
         */
        fun newInstance (url: String): WebViewFragment {
            val instance = WebViewFragment()

            val bundle = Bundle().apply {
                putString(URL_KEY, url)
            }
            instance.arguments = bundle

            return instance
        }
    }

    // endregion


    // --------------------
    // region Private Fields
    // --------------------

    private var numberOfRequests: Int = 0

    // This is read from the arguments on every access. It is null when the arguments are missing
    // or lack the key, and both loading paths then finish the activity.
    private val url: String?
        get() = arguments?.getString(URL_KEY)

    // endregion


    // ----------------
    // region Lifecycle
    // ----------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView()
    }

    // endregion


    // ---------------------
    // region Setup and Load
    // ---------------------

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupView() {
        // The indicator is shown before the first load. The page client hides it in onPageFinished
        // and shows it again in each onPageStarted.
        progressIndicator?.let(View::visible)

        webView.apply {
            val webChromeClient = object: WebChromeClient() {
            }

            setWebChromeClient(webChromeClient)

            val webViewClient = object: WebViewClient() {

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // The check runs as each page starts loading. A url such as
                    // .../checkout/thank_you?order=1 closes the screen with RESULT_OK, and the
                    // rest of this method still runs.
                    url?.let { currentUrl ->
                        if (currentUrl.contains(THANKS_MESSAGE)) {
                            checkoutFinished()
                        }
                    }
                    progressIndicator?.let(View::visible)
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    progressIndicator?.let(View::gone)
                    super.onPageFinished(view, url)
                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    // Only the page's own errors count; a failing image or script leaves the
                    // cookies and the page as they are.
                    if (request?.isForMainFrame != true) return super.onReceivedHttpError(view, request, errorResponse)

                    // Counts every page HTTP error reported to this client over the fragment's life
                    // and is never reset. From the fourth error on, no reload happens.
                    numberOfRequests++

                    if (numberOfRequests <= MAX_REQUESTS) {
                        // Cookies are cleared asynchronously. The empty callback ignores the
                        // result, and the reload below does not wait for the clearing to finish.
                        CookieManager.getInstance().removeAllCookies { }

                        // This reloads the fragment's original url, not the failing request's url.
                        // With no url argument, the activity is finished instead.
                        this@WebViewFragment.url?.let { webView?.loadUrl(it) } ?: activity?.finish()
                    }

                    super.onReceivedHttpError(view, request, errorResponse)
                }
            }

            setWebViewClient(webViewClient)

            // JavaScript is on. Wide viewport with overview mode shows pages zoomed out to fit the
            // width. Pinch zoom is allowed, but the on-screen zoom buttons are hidden.
            with (settings) {
                javaScriptEnabled = true
                builtInZoomControls = true
                loadWithOverviewMode = true
                useWideViewPort = true
                displayZoomControls = false
            }

            // Starts the first load. A missing url argument finishes the host activity instead.
            this@WebViewFragment.url?.let(this::loadUrl) ?: activity?.finish()
        }
    }

    // endregion


    // -----------
    // region Misc
    // -----------

    /**
     * Checkout has finished, sets the result to ok and closes the activity.
     */
    private fun checkoutFinished() {
        // The activity is null when the fragment is detached, and then nothing happens.
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // endregion
}
