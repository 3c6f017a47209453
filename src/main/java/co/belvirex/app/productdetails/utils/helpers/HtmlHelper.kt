/*
 * Builds the HTML shown for a product description. The caller's markup is first rewritten so its
 * links use https. It is then wrapped in a head and a div and prefixed with a style block and a
 * script block. Theme CSS, JavaScript and font are read from BelvirexConfiguration on every call,
 * because these properties are getters.
 */
package co.belvirex.app.productdetails.utils.helpers

import co.belvirex.app.utils.BelvirexConfiguration

object HtmlHelper {

    /**
     * Falls back to an empty string when settings or theme options are null, so the tag carries no
     * custom code.
     */
    private val rawCssCode: String
        get() = BelvirexConfiguration.settings?.themeOptions?.css ?: ""

    private val rawJsCode: String
        get() = BelvirexConfiguration.settings?.themeOptions?.javascript ?: ""

    /**
     * Theme CSS is placed after the fixed rules, inside the same style tag.
     */
    private val cssCode: String
        get() = "<style>" +
                "*{ font-family: 'Oswald' !important } " +
                "ul{padding-left:17px} " +
                "img,iframe,video{max-width:100%; height:auto !important} " +
                "p{font-size:14px !important} " +
                "p,h1,h2,h3,h4,h5{" +
                    "font-weight: 200 !important; " +
                    "text-align:left !important" +
                "}" +
                "a,a *{text-decoration:none; underline:none; border:none;} " +
                rawCssCode +
                "</style>"

    private val jsCode: String
        get() = "<script>$rawJsCode</script>"

    fun formatCustomHtml(htmlCode: String): String {

        val secureHtmlCode = createSecureHtml(htmlCode)

        // Style description
        val themeOptions = BelvirexConfiguration.themeOptions
        val wrappedHtml = "<head>" +
                "<link rel='stylesheet' type='text/css' href='WebView.css'>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1'>" +
                "</head>" +
                "<div style='font-family:" + themeOptions?.font + "' id='description-wrapper'>" +
                secureHtmlCode +
                "</div>"

        return cssCode + jsCode + wrappedHtml
    }

    private fun createSecureHtml(htmlCode: String): String {
        // Using https instead of http
        return htmlCode
            .replace("http://", "//")
            .replace("https://", "//")
            .replace(Regex("(^|[\\s\"'(=>])//(?=[\\w-]+\\.)"), "$1https://")
    }
}
