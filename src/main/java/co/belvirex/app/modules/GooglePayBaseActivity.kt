package co.belvirex.app.modules

import android.app.Activity
import android.content.Intent
import co.belvirex.app.BuildConfig
import co.belvirex.app.R
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.alertDialog
import co.belvirex.app.utils.repositories.googlepayrepository.GooglePayCheckoutRepository
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.shopify.buy3.Storefront
import com.shopify.buy3.pay.PayHelper

/**
 * A Base Activity that handles all Google Pay Checkout processing and/or flows
 */
abstract class GooglePayBaseActivity : BaseActivity() {

    /**
     * Method that initiates a Google Pay checkout for a single product.
     */
    fun googlePayProductCheckout(product: CartItem) {
        showLoadingDialog()

        GooglePayCheckoutRepository.productCheckout(
            product,
            { checkout ->

                val googleApiClient = buildGoogleApiClient()
                GooglePayCheckoutRepository.androidPayCheckout(googleApiClient, checkout)

                // The dialog closes right after androidPayCheckout returns; the later steps arrive
                // through onActivityResult.
                dismissLoadingDialog()
            },
            ::onError)
    }

    fun androidPayCheckout() {
        showLoadingDialog()

        GooglePayCheckoutRepository.cartCheckout(
            { checkout ->

                val googleApiClient = buildGoogleApiClient()
                GooglePayCheckoutRepository.androidPayCheckout(googleApiClient, checkout)

                // Same flow as the single product checkout, but built from the whole cart.
                dismissLoadingDialog()
            },
            ::onError)
    }

    /**
     * handles the response to an activity launched for payment. Uses the PayHelper class to allow
     * callbacks to be encapsulated by an implementation of the WalletResponseHandler class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The review order was confirmed and we are ready to submit the order
        if (requestCode == 43 && resultCode == Activity.RESULT_OK) {
            // Any other result for code 43, such as a cancelled review, falls through to PayHelper
            // below instead of submitting.
            submitOrder()
            return
        }

        // Handles the response to a Google Pay request
        PayHelper.handleWalletResponse(requestCode, resultCode, data, object : PayHelper.WalletResponseHandler() {
            override fun onWalletError(requestCode: Int, errorCode: Int) {
                dismissLoadingDialog()
                this@GooglePayBaseActivity.alertDialog(R.string.google_pay_error, R.string.failed_to_process_payment)
            }

            override fun onMaskedWallet(maskedWallet: MaskedWallet?) {
                updateCheckout(maskedWallet)
            }

            override fun onFullWallet(fullWallet: FullWallet?) {
                AnalyticsHelper.logAddedPaymentInfo()
                finishCheckout(fullWallet)
            }
        })
    }

    /**
     * Builds a Google API client with the Wallet API
     */
    private fun buildGoogleApiClient(): GoogleApiClient {
        // Retrieve the environment
        val walletEnvironment = if (BuildConfig.IS_ANDROID_PAY_TEST)
            // The build's test flag decides whether wallet calls use the test or the production
            // environment.
            WalletConstants.ENVIRONMENT_TEST
        else
            WalletConstants.ENVIRONMENT_PRODUCTION

        // Removes all previous api clients
        GoogleApiClient.getAllClients()?.clear()

        // Creates new api client
        return GoogleApiClient.Builder(this)
            .addApi(Wallet.API, Wallet.WalletOptions.Builder()
                .setEnvironment(walletEnvironment)
                .setTheme(0)
                .build())
            .build()
    }


    /**
     * Completes the checkout using the fullwallet data encapsulated in the response intent
     */
    private fun finishCheckout(fullWallet: FullWallet?) {

        GooglePayCheckoutRepository.completeAndroidCheckout(
            fullWallet,
            {
                // Show the success activity
                showCheckoutSuccess(fullWallet?.email)
                // Dismissed after the success screen is started, closing the dialog opened in
                // submitOrder.
                dismissLoadingDialog()
            },
            ::onError)
    }

    /**
     * Updates a checkout using the maskedwallet data encapsulated in the response intent
     */
    private fun updateCheckout(maskedWallet: MaskedWallet?) {
        // Dismissed only once the shipping rates arrive or the update fails.
        showLoadingDialog()

        GooglePayCheckoutRepository.updateCheckout(
            maskedWallet,
            {
                showReviewOrder(it)
                dismissLoadingDialog()
            },
            ::onError)
    }

    /**
     * Requests the fullwallet object. Called after user confirms their data on the review order
     * activity
     */
    private fun submitOrder() {
        // This dialog stays up until finishCheckout's success callback, onError or a wallet error
        // dismisses it, which is why finishCheckout shows none itself.
        showLoadingDialog()
        GooglePayCheckoutRepository.requestFullWallet()
    }

    /**
     * Shows the review order activity with the shipping rates information
     */
    private fun showReviewOrder(shippingRates: List<Storefront.ShippingRate>) {

        val reviewOrderIntent = AddressableActivities.REVIEW_ORDER_ACTIVITY
            .getIntentFor(packageName)
            .apply {
                putExtra("shipping_rates", shippingRates.toTypedArray())
            }

        // Request code 43 must stay equal to the one checked in onActivityResult, or a confirmed
        // review never reaches submitOrder.
        startActivityForResult(reviewOrderIntent, 43)
    }

    /**
     * Shows the checkout success activity
     */
    private fun showCheckoutSuccess(email: String?) {

        val successIntent = AddressableActivities.CONFIRMATION_ACTIVITY
            .getIntentFor(packageName)
            .apply {
                // The email is null when the full wallet or its email is absent.
                putExtra("email", email)
            }
        startActivity(successIntent)
    }

    /**
     * Shared failure path for every repository call in this class; it always clears the loading
     * dialog before showing the alert.
     */
    private fun onError(exception: Exception) {
        dismissLoadingDialog()
        alertDialog(R.string.error, exception.localizedMessage)
    }
}
