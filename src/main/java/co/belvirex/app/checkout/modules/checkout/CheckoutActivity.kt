/*
 * Runs the checkout screen. It reads an optional payment type from the launching intent, passes it
 * to the view model, then binds the view model's LiveData and events to a recycler adapter, the
 * submit button and dialogs. Taps on rows come back through the listener interfaces the activity
 * implements. Each tap either goes to the view model or opens a child screen for a result. Results
 * with RESULT_OK are routed by request code and then trigger a reload of the checkout items.
 */
package co.belvirex.app.checkout.modules.checkout

import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat

import co.belvirex.app.R
import co.belvirex.app.R as BaseR
import co.belvirex.app.checkout.modules.address.AddressActivity
import co.belvirex.app.checkout.modules.creditcard.CreditCardActivity
import co.belvirex.app.checkout.modules.notes.NotesActivity
import co.belvirex.app.checkout.modules.processing.ProcessingActivity
import co.belvirex.app.checkout.utils.adapters.CheckoutAdapter
import co.belvirex.app.checkout.utils.enums.AddressType
import co.belvirex.app.checkout.utils.listeners.CreditCardListener
import co.belvirex.app.checkout.utils.listeners.SelectedStoreListener
import co.belvirex.app.checkout.utils.listeners.SessionListener
import co.belvirex.app.checkout.utils.listeners.ShippingListener
import co.belvirex.app.checkout.utils.listeners.SummaryListener
import co.belvirex.app.checkout.utils.sealeds.CheckoutItem
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener

import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.activity_checkout.*

class CheckoutActivity : BaseToolbarActivity(), SessionListener, CreditCardListener,
        SummaryListener, ShippingListener, SelectedStoreListener {
    // Lazy, so the view model is first fetched in onCreate, once the activity is attached.
    private val viewModel by lazy { getViewModel<CheckoutViewModel>() }
    // The activity is passed once for each of the five listener interfaces it implements, so row
    // callbacks land in the overrides below.
    private val adapter = CheckoutAdapter(this, this, this, this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        // The safe cast gives null when the extra is missing or of another type, and setup then
        // receives null.
        val paymentType = intent.getSerializableExtra("paymentType") as? PaymentType
        viewModel.setup(paymentType)

        setupObservers()
        setupView()
        setupListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results return here, so they do not trigger the reload at the end
        // either.
        if (resultCode != RESULT_OK) return
        // 44: sign in, 1054: checkout web view, 1055: processing
        when (requestCode) {
            44 -> viewModel.userSignedIn()
            // showSuccessScreen calls finish(), but finish does not return early, so reloadItems
            // below still runs.
            1054 -> showSuccessScreen()
            1055 -> finish()
        }

        // Request codes with no case above (1050 to 1053 and 45, from the card, notes, address and
        // store screens) reach only this reload.
        viewModel.reloadItems()
    }

    override fun onDestroy() {
        // The view model is cleared before the superclass teardown.
        viewModel.clear()
        super.onDestroy()
    }

    private fun setupView() {
        checkoutRecyclerView.adapter = adapter

        setupToolbar(toolbar)
        // Starts with the disabled tint until submitCheckoutObserver sets the real state.
        submitOrder.updateRippleTint(ContextCompat.getColor(this, BaseR.color.very_light_pink_three))
    }

    private fun setupObservers() {
        viewModel.apply {
            setupObserver(loadingLiveData to ::loadingObserver)
            setupObserver(submitButtonLabelLiveData to ::submitButtonLabelObserver)
            setupObserver(checkoutItemsLiveData to ::checkoutItemsObserver)
            setupObserver(shippingRatesLiveEvent to ::shippingRatesObserver)
            setupObserver(submitCheckoutEnabledLiveData to ::submitCheckoutObserver)
            setupObserver(checkoutURLLiveEvent to ::showWebViewActivity)
            setupObserver(startProcessingLiveEvent to ::processingObserver)
            setupObserver(errorLiveEvent to ::errorObserver)
            setupObserver(showSignInLiveEvent to ::showSignInObserver)
            setupObserver(shippingErrorLiveEvent to ::shippingErrorObserver)
        }
    }

    private fun setupListeners() {
        // What a submit means, such as sign-in, web view or processing, is decided in the view
        // model and reported back through the observed events.
        submitOrder.setSafeOnClickListener { viewModel.submitClicked() }
    }

    private fun loadingObserver(isLoading: Boolean) {
        if (isLoading) showLoadingDialog() else dismissLoadingDialog()
    }

    private fun errorObserver(@StringRes errorRes: Int) {
        DialogHelper.buildErrorDialog(this, errorRes).show()
    }

    private fun shippingErrorObserver(@StringRes message: Int) {
        DialogHelper.buildErrorDialog(this, message).show()
    }

    private fun submitButtonLabelObserver(@StringRes labelRes: Int) {
        submitOrder.text = getString(labelRes)
    }

    private fun checkoutItemsObserver(items: List<CheckoutItem>) {
        adapter.items = items
    }

    private fun shippingRatesObserver(shippingRates: List<Storefront.ShippingRate>) {
        // The dialog preselects the current shipping rate value, which may be null, and sends the
        // chosen rate back to updateShipping.
        DialogHelper.buildShippingRateOptionsDialog(this, shippingRates, viewModel.shippingRateLiveData.value) {
            viewModel.updateShipping(it)
        }.show()
    }

    private fun submitCheckoutObserver(isEnabled: Boolean) {
        submitOrder.isEnabled = isEnabled

        // Enabled gives green_sea and disabled gives very_light_pink_three, the same colour
        // setupView starts with.
        val backgroundColor = if (isEnabled) BaseR.color.green_sea else BaseR.color.very_light_pink_three
        submitOrder.updateRippleTint(ContextCompat.getColor(this, backgroundColor))
    }

    private fun showWebViewActivity(url: String) {
        // toUpperCase uses the default locale.
        val title = getString(BaseR.string.checkout).toUpperCase()

        // If packageName is null, nothing is launched and no transition is applied.
        packageName?.let {
            startActivityForResult(AddressableActivities.WEBVIEW_ACTIVITY.getIntentFor(it).apply {
                putExtra("url", url)
                putExtra("title", title)
                putExtra("should_animate", true)
            }, 1054)
            overridePendingTransition(BaseR.anim.enter, BaseR.anim.exit)
        }
    }

    // A RESULT_OK from this screen (1055) finishes the checkout.
    private fun processingObserver(paymentType: PaymentType) {
        startActivityForResult(Intent(this, ProcessingActivity::class.java).apply {
            putExtra("paymentType", paymentType)
        }, 1055)
    }

    // A RESULT_OK from login (44) calls userSignedIn before the reload.
    private fun showSignInObserver(paymentType: PaymentType) {
        startActivityForResult(AddressableActivities.LOGIN_ACTIVITY.getIntentFor(packageName).apply {
            putExtra("paymentType", paymentType)
        }, 44)
    }

    private fun showSuccessScreen() {
        // The email comes from the view model. The screen is started without a result, and finish
        // removes checkout from the back stack.
        startActivity(AddressableActivities.CONFIRMATION_ACTIVITY.getIntentFor(packageName).putExtra("email", viewModel.email))
        finish()
    }

    override fun signInClicked() {
        // Sign-in goes through the view model, which opens the login screen by emitting
        // showSignInLiveEvent.
        viewModel.signInClicked()
    }

    override fun addCreditCardClicked() {
        startActivityForResult(Intent(this, CreditCardActivity::class.java), 1050)
    }

    override fun editBillingAddress() {
        startActivityForResult(Intent(this, AddressActivity::class.java).apply {
            putExtra("addressType", AddressType.BILLING)
        }, 1053)
    }

    override fun notesClicked() {
        startActivityForResult(Intent(this, NotesActivity::class.java), 1051)
    }

    override fun addressClicked() {
        startActivityForResult(Intent(this, AddressActivity::class.java).apply {
            putExtra("addressType", AddressType.SHIPPING)
        }, 1052)
    }

    override fun shippingMethodClicked() {
        // The view model answers through shippingRatesLiveEvent, which opens the rate dialog, or
        // through shippingErrorLiveEvent.
        viewModel.shippingMethodClicked()
    }

    override fun selectedStoreClicked() {
        startActivityForResult(AddressableActivities.STORE_LOCATOR_ACTIVITY.getIntentFor(packageName), 45)
    }

}
