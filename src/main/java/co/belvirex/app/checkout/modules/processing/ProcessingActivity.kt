/*
 * Shows the outcome of a checkout. It passes the payment type from the launching intent to
 * ProcessingViewModel, which runs the checkout, then observes four streams from it. The checkout
 * state decides which views are visible and what the icon, title and button show, and the products
 * stream fills the review list. Errors open a dialog that ends the screen with RESULT_CANCELED,
 * while the completed and out-of-stock states set RESULT_OK before the user leaves through the
 * continue button.
 */
package co.belvirex.app.checkout.modules.processing

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.StringRes
import co.belvirex.app.R
import co.belvirex.app.checkout.utils.adapters.ReviewProductsAdapter
import co.belvirex.app.checkout.utils.enums.CheckoutState
import co.belvirex.app.models.app.CartItem
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.visible
import com.bumptech.glide.Glide
import co.belvirex.app.modules.BaseActivity
import kotlinx.android.synthetic.main.activity_processing.*
import co.belvirex.app.R as AppR

class ProcessingActivity : BaseActivity() {

  /**
   * ViewModelProviders returns the same instance to a recreated activity, so the checkout state it
   * last posted is kept.
   */
  private val viewModel: ProcessingViewModel by lazy { ViewModelProviders.of(this).get(ProcessingViewModel::class.java) }
  /**
   * Stays null until setupView runs; productsObserver uses a safe call, so a product update that
   * arrives without an adapter is dropped.
   */
  private var adapter: ReviewProductsAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_processing)

    // The safe cast gives null when the extra is missing or is not a PaymentType, and the view
    // model then falls back to CREDIT_CARD.
    viewModel.setup(intent.getSerializableExtra("paymentType") as? PaymentType)

    setupObservers()
    setupView()
    setupClicks()
  }

  private fun setupView() {
    adapter = ReviewProductsAdapter(Glide.with(this))
    productsRecyclerView.adapter = adapter
    continueButton.setDefaultRippleTint()
  }

  private fun setupClicks() {
    // Finishes with whatever result was set last: RESULT_OK after a COMPLETE or OUT_OF_STOCK
    // state, otherwise the activity's default result.
    continueButton.setSafeOnClickListener {
      finish()
    }
  }

  private fun setupObservers() {
    setupObserver(viewModel.errorLiveEvent to ::errorObserver)
    setupObserver(viewModel.userErrorLiveEvent to ::userErrorObserver)
    setupObserver(viewModel.productsLiveData to ::productsObserver)
    setupObserver(viewModel.checkoutStateLiveData to ::checkoutStateObserver)
  }

  private fun errorObserver(@StringRes messageRes: Int) {
    // Hands finishWithError to the dialog as its callback, so the error path ends with
    // RESULT_CANCELED rather than RESULT_OK.
    DialogHelper.buildErrorDialog(this, messageRes, ::finishWithError).show()
  }

  private fun userErrorObserver(message: String) {
    DialogHelper.buildErrorDialog(this, message, ::finishWithError).show()
  }

  private fun finishWithError() {
    setResult(Activity.RESULT_CANCELED)
    finish()
  }

  private fun productsObserver(products: List<CartItem>) {
    adapter?.products = products
  }

  private fun checkoutStateObserver(state: CheckoutState) {
    when (state) {
      // While waiting, only the spinner and the texts are shown, and the continue button is hidden
      // so it cannot be used before an outcome arrives.
      CheckoutState.PROCESSING -> {
        processingIcon.gone()
        productsRecyclerView.gone()
        progressBar.visible()
        processingTitle.text = getString(AppR.string.processing_title)
        processingSubtitle.text = getString(AppR.string.processing_subtitle)
        continueButton.gone()
      }
      CheckoutState.COMPLETE -> {
        processingIcon.visible()
        productsRecyclerView.visible()
        progressBar.gone()
        processingIcon.setImageResource(R.drawable.ic_check)
        processingTitle.text = getString(AppR.string.checkout_completed_title)
        processingSubtitle.text = getString(AppR.string.checkout_completed_message)
        continueButton.setText(AppR.string.continue_shopping)
        continueButton.visible()
        // Both finished outcomes report RESULT_OK, so a caller cannot tell a completed checkout
        // from an out-of-stock one by the result code alone.
        setResult(Activity.RESULT_OK)
      }
      CheckoutState.OUT_OF_STOCK -> {
        processingIcon.visible()
        productsRecyclerView.visible()
        progressBar.gone()
        processingIcon.setImageResource(R.drawable.ic_warning)
        processingTitle.text = getString(AppR.string.out_of_stock_title)
        processingSubtitle.text = getString(AppR.string.out_of_stock_subtitle)
        continueButton.setText(AppR.string.review_cart)
        continueButton.visible()
        setResult(Activity.RESULT_OK)
      }
    }
  }

}
