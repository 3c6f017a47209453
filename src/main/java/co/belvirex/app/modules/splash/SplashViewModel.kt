/*
 * Drives startup: parseData records whether a deep link points at a product or a collection, then
 * startApplication initializes Parse and, in production, queries the application. On success it
 * fetches blocks and posts the recorded link values to the activity, and outside production it
 * signals the admin flow. Results leave only through the four SingleLiveEvent fields, and
 * parseData must run before startBlocks for link values to be included.
 */
package co.belvirex.app.modules.splash

import android.arch.lifecycle.ViewModel
import android.content.Context
import android.net.Uri

import co.belvirex.app.utils.ParseHelper
import co.belvirex.app.utils.ParseInterface
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.dataSources.parse.ConfigDataSourceInterface
import co.belvirex.app.utils.dataSources.referfriend.ReferFriendDataSource
import co.belvirex.app.utils.dataSources.referfriend.TalkableDataSource
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSource
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSourceInterface
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.SingleLiveEvent

import java.util.HashMap

class SplashViewModel(
        private val parse: ParseInterface = ParseHelper,
        private val blocksDataSource: BlocksDataSourceInterface = BlocksDataSource,
        private val configDataSource: ConfigDataSourceInterface = ConfigDataSource,
        private val talkableDataSource: ReferFriendDataSource = TalkableDataSource
): ViewModel() {

    val noInternetSingleEvent = SingleLiveEvent<Exception>()
    val startMainSingleEvent = SingleLiveEvent<HashMap<String, String?>>()
    val startAdminSingleEvent = SingleLiveEvent<Unit>()
    val openTalkableTrackLiveData = SingleLiveEvent<Unit>()

    private var collectionHandle: String? = null
    private var isCollection = false

    private var productHandle: String? = null
    private var productVariant: String? = null
    private var isProduct = false

    /**
     * This counts the retries left after a failed query, and each failure uses one, so the query
     * runs at most four times in all.
     */
    var retries = 3

    fun parseData(uri: Uri) {
        // A path such as /products/shirt splits into "", "products" and "shirt", so index 1
        // matches and the last segment, shirt, becomes the handle; index 3 matches paths such as
        // /a/b/products/shirt.
        uri.path?.split("/")?.let { uriPathList ->
            isProduct = uriPathList.getOrNull(1) == "products" || uriPathList.getOrNull(3) == "products"
            if (isProduct) {
                productHandle = uriPathList.lastOrNull()
                productVariant = uri.getQueryParameter("variant")
            } else {
                // Collections are recognized only at index 1, so /collections/summer gives the
                // handle summer, and a product match is checked first.
                isCollection = uriPathList.getOrNull(1) == "collections"
                if (isCollection) collectionHandle = uriPathList.getOrNull(2)
            }
        }
    }

    fun startApplication(context: Context) {
        // Parse is initialized again on every retry, because handleErrors calls back into this
        // method.
        parse.initializeParse(context, configDataSource.parseApplicationId, configDataSource.parseClientKey, configDataSource.parseServer)

        val appId = PreferencesHelper.appId
        if (configDataSource.isProduction) {
            // A missing or blank stored id falls back to the fixed default id.
            parse.queryApplication(
                    context,
                    if (appId.isNullOrBlank()) "YOUR_DEFAULT_APP_ID" else appId, ::startBlocks, ::handleErrors)
        } else {
            startAdminSingleEvent.call()
        }
    }

    private fun startBlocks() {
                if (talkableDataSource.isEnabled()) {
                    talkableDataSource.setup()
                    openTalkableTrackLiveData.call()
                }
                blocksDataSource.fetchBlocks {
                    // Keys are added only for the detected link type, so a plain launch posts an
                    // empty map, and the variant is null when the query has no variant parameter.
                    val map = hashMapOf<String, String?>()
                    if (isCollection) map.put("collectionHandle", collectionHandle)
                    if (isProduct) {
                        map.put("product_handle", productHandle)
                        map.put("variant_id", productVariant)
                    }
                    // postValue hands the map to observers on the main thread, whatever thread the
                    // callback runs on.
                    startMainSingleEvent.postValue(map)
                }
    }

    private fun handleErrors(ex: Exception, context: Context) {
        if (retries > 0) {
            retries--
            startApplication(context)
        } else {
            // Once the retries are used up, only the last exception is reported.
            noInternetSingleEvent.postValue(ex)
        }
    }

}
