/*
 * Turns CartViewModel's live events into navigation and dialogs, and feeds user choices and
 * returned activity results back into the view model. The view model is created lazily when
 * setupObservers first touches it in onCreate, so its observers are attached as the activity is
 * created. Login and store locator are started for a result with request codes 44 and 45, and
 * onActivityResult matches those codes to resume the flow. Subclasses decide how the cart closes.
 */
package co.belvirex.app.cart

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import co.belvirex.app.account.utils.smartlock.SmartLockActivity
import co.belvirex.app.cart.utils.listeners.CartListener
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.enums.ShippingSelection
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.listeners.PaymentOptionsDialogListener

abstract class CartBaseActivity : SmartLockActivity(), PaymentOptionsDialogListener, CartListener {

    /**
     * ViewModelProviders scopes the view model to this activity, so one instance survives
     * configuration changes and is shared by every use here.
     */
    private val cartViewModel: CartViewModel by lazy {
        ViewModelProviders.of(this).get(CartViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupObservers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving the cart as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Returning from login
                44 -> {
                    // The login screen must return the payment type under the same key used to
                    // start it. If the extra is absent or of another type, the safe cast gives
                    // null and sign-in is not reported.
                    val paymentType = data?.getSerializableExtra("paymentType") as? PaymentType
                    paymentType?.let { cartViewModel.userSignedIn(paymentType) }
                }
                // Returning from store locator
                45 -> cartViewModel.performCheckout()
            }
        }
    }

    private fun setupObservers() {

        cartViewModel.apply {
            this@CartBaseActivity.setupObserver(startLoginLiveEvent to ::startAccountObserver)
            this@CartBaseActivity.setupObserver(startCheckoutLiveEvent to ::startCheckoutObserver)
            this@CartBaseActivity.setupObserver(showPaymentOptionsLiveEvent to ::showPaymentOptions)
            this@CartBaseActivity.setupSingleEventObserver(showShippingOptionsLiveEvent to ::showShippingOptionsObserver)
            this@CartBaseActivity.setupSingleEventObserver(showStoreLocatorLiveEvent to ::showStoreLocator)
        }
    }

    private fun startAccountObserver(paymentType: PaymentType) {
        val accountIntent = AddressableActivities.LOGIN_ACTIVITY.getIntentFor(packageName).apply {
            putExtra("paymentType", paymentType)
        }

        // onActivityResult uses request code 44 to resume with userSignedIn.
        startActivityForResult(accountIntent, 44)
    }

    private fun startCheckoutObserver(paymentType: PaymentType) {
        val checkoutIntent = AddressableActivities.CHECKOUT_ACTIVITY.getIntentFor(packageName).apply {
            putExtra("paymentType", paymentType)
        }

        startActivity(checkoutIntent)
    }

    private fun showPaymentOptions(list: List<PaymentType>) {

        val dialog = DialogHelper.buildPaymentOptionsDialog(this, this, list)
        dialog.show()
    }

    private fun showShippingOptionsObserver() {
        val shippingDialog = DialogHelper.buildShippingOptionsDialog(this) { shippingMethod: ShippingSelection ->
            cartViewModel.shippingOptionSelected(shippingMethod)
        }

        shippingDialog.show()
    }

    private fun showStoreLocator() {
        val intent = AddressableActivities.STORE_LOCATOR_ACTIVITY.getIntentFor(packageName)
        // Request code 45 makes a successful return trigger performCheckout.
        startActivityForResult(intent, 45)
    }

    override fun onItemClicked(paymentType: PaymentType) {
        cartViewModel.paymentMethodSelected(paymentType)
    }

    override fun onCloseCart() {
        // Hands the close request to the subclass's closeCart implementation.
        closeCart()
    }

    abstract fun closeCart()
}
