/*
 * Sets up the Parse SDK, then loads the app and its shop through a chain of background callbacks,
 * storing each result in BelvirexConfiguration. initializeParse has to run before queryApplication
 * or loginUser, because those use Parse cloud and user calls. queryApplication reports failure for
 * a getApp error or a shop fetch error. It reports success only after the shop, cart, topic
 * subscription and analytics are set up. Push token registration runs alongside, and its errors
 * never reach the caller.
 */
package co.belvirex.app.utils

import android.content.Context

import co.belvirex.app.models.ParseApp
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.dataSources.shopify.shop.ShopDataSource
import co.belvirex.app.utils.extensions.isInstantApp
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.cart.CartRepository

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.parse.FunctionCallback
import com.parse.LogInCallback
import com.parse.Parse
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser

/**
 * Runs Parse setup and the app bootstrap, and stores the loaded app and shop in
 * BelvirexConfiguration.
 */
object ParseHelper : ParseInterface {

    override fun initializeParse(
        context: Context, parseApplicationId: String, parseClientId: String, parseServer: String
    ) {
        Parse.setLogLevel(Parse.LOG_LEVEL_DEBUG)

        // The subclass is registered before Parse.initialize, so getApp results can be typed as
        // ParseApp.
        ParseObject.registerSubclass(ParseApp::class.java)

        Parse.initialize(
            Parse.Configuration.Builder(context).applicationId(parseApplicationId).clientKey(
                parseClientId
            ).server(parseServer).build()
        )
    }

    override fun queryApplication(
        context: Context, appId: String, success: () -> Unit, failure: (Exception, Context) -> Unit
    ) {
        ParseCloud.callFunctionInBackground("getApp", mapOf("appId" to appId),
            FunctionCallback<ParseApp> { parseApp, exception ->
                if (exception != null) {
                    failure.invoke(exception, context)
                } else {
                    // The app is stored before the Shopify client setup and the shop fetch, which
                    // come after it in this callback.
                    BelvirexConfiguration.app = parseApp.asApp
                    ShopifyHelper.setupClient(context)
                    // The token check is not awaited and takes no failure handler here, so it
                    // cannot hold back or fail this load.
                    checkRegistrationToken(appId)
                    ShopDataSource.fetchShop({ shop ->
                        BelvirexConfiguration.shop = shop
                        // The cart is initialised only once the shop has been stored.
                        CartRepository.initCart()

                        // Instant apps skip the topic subscription. Other installs subscribe to a
                        // topic named by appId.
                        if (!context.isInstantApp()) {
                            FirebaseMessaging.getInstance().subscribeToTopic(appId)
                        }

                        AnalyticsHelper.setup(context)

                        // If the shop fetch fails, the app stays set in BelvirexConfiguration but
                        // the shop does not.
                        success.invoke()
                    }, { shopQueryException ->
                        failure.invoke(shopQueryException, context)
                    })
                }
            })
    }

    override fun loginUser(
        email: String,
        password: String,
        success: (ParseUser) -> Unit,
        failure: (ParseException) -> Unit
    ) {
        // Exactly one callback fires, chosen by whether Parse returned an exception.
        ParseUser.logInInBackground(email, password, LogInCallback { user, exception ->
            if (exception != null) {
                failure.invoke(exception)
            } else {
                success.invoke(user)
            }
        })
    }

    private fun checkRegistrationToken(
        appId: String, failure: ((Exception) -> Unit)? = null
    ) {
        // A token is fetched and uploaded only when none is stored, whether null, empty or blank.
        // It is saved only after a successful upload, so a failed upload is retried on the next
        // call.
        if (PreferencesHelper.registrationToken.isNullOrBlank()) {
            getRegistrationToken { token ->
                uploadRegistrationToken(appId,
                    token,
                    { PreferencesHelper.registrationToken = token },
                    { failure?.invoke(it) })
            }
        }
    }

    private fun getRegistrationToken(success: (String?) -> Unit) {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) return@OnCompleteListener
                // A failed task never calls success, and a missing result passes a null token on
                // to the upload.
                success.invoke(task.result?.token)
            }
        )
    }

    private fun uploadRegistrationToken(
        appId: String, token: String?, success: () -> Unit, failure: (Exception) -> Unit
    ) {
        // The cloud function's return value is ignored. Only the presence of an exception decides
        // which callback runs.
        ParseCloud.callFunctionInBackground("mobile_registerDevice", mapOf(
            "token" to token, "appId" to appId, "platformType" to "android"
        ), FunctionCallback<Any?> { _, exception ->
            if (exception != null) {
                failure.invoke(exception)
            } else {
                success.invoke()
            }
        }
        )
    }

}
