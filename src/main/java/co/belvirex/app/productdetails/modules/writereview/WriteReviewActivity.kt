/*
 * Collects a star rating and the reviewer's name, email, title and message, and hands them to
 * WriteReviewViewModel on submit. The layout is set before processIntent because that step writes
 * to ratingBar. The product from the "product" extra initialises the view model. Observers then
 * show an error dialog for each string resource the view model posts, toggle the progress
 * indicator, and close the screen once the success dialog is answered or dismissed.
 */
package co.belvirex.app.productdetails.modules.writereview

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.R
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.setVisible
import com.shopify.buy3.Storefront
import kotlinx.android.synthetic.main.activity_write_review.*

class WriteReviewActivity : BaseToolbarActivity() {

    // Created lazily on first use, which is in processIntent; ViewModelProviders keeps the same
    // instance across configuration changes.
    private val viewModel by lazy {
        ViewModelProviders.of(this)
            .get(WriteReviewViewModel::class.java)
    }

    // Used when the intent carries no Float under "product_review", so a new review starts at five
    // stars.
    private val defaultRating: Float = 5.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_review)

        processIntent()
        setupView()
        setupObservers()
    }


    private fun processIntent() = with(intent) {
        // Preset rating from the intent, otherwise the default rating
        ratingBar.rating = getSerializableExtra("product_review") as? Float ?: defaultRating

        (getSerializableExtra("product") as? Storefront.Product)?.let {
            // Without a product extra, the view model keeps a null product. A submit that passes
            // validation then posts nothing and shows no result.
            viewModel.init(it)
        }
    }

    private fun setupView() {
        setupToolbar(toolbar, co.belvirex.app.R.string.write_a_review)
        // The field texts are passed as they are; all validation happens in the view model.
        submitButton.setSafeOnClickListener {
            viewModel.submitClicked(
                ratingBar.rating,
                nameInputField.text,
                emailInputField.text,
                titleInputField.text,
                messageInputField.text
            )
        }
    }

    private fun setupObservers() = with(viewModel) {
        setupObserver(errorLiveEvent to ::errorObserver)
        setupObserver(progressLiveData to ::progressObserver)
        setupSingleEventObserver(successMessageLiveEvent to ::successMessageObserver)
    }

    // messageResource is a string resource id chosen by the view model, for example
    // R.string.empty_name_error for a blank name.
    private fun errorObserver(messageResource: Int) {
        DialogHelper.buildErrorDialog(this, messageResource)
            .show()
    }

    private fun progressObserver(isLoading: Boolean) {
        progressIndicator.setVisible(isLoading)
    }

    // The OK button and any other dismissal finish the activity, so the screen closes whichever
    // way the dialog is answered.
    private fun successMessageObserver() {
        DialogHelper.buildDialog(
            this,
            message = co.belvirex.app.R.string.review_title_success,
            positiveCallback = { finish() },
            dismissCallback = { finish() }
        ).show()

    }
}
