/*
 * Validates a review form and posts it through a review repository for the product set by init.
 * submitClicked checks the name, email and title in order, and publishes only the first failing
 * rule on errorLiveEvent. When all checks pass, it builds a Review. If the repository reports
 * canPostReview, it shows progress and posts the review. On success it signals
 * successMessageLiveEvent, and on error it posts a retry message. The repository defaults to
 * ProductReviewRepository and can be replaced through the constructor.
 */
package co.belvirex.app.productdetails.modules.writereview

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.annotation.StringRes
import android.util.Patterns
import co.belvirex.app.R
import co.belvirex.app.models.Review
import co.belvirex.app.productdetails.utils.repositories.ProductReviewRepository
import co.belvirex.app.productdetails.utils.repositories.ProductReviewRepositoryInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import com.shopify.buy3.Storefront

class WriteReviewViewModel(
    private val productReviewRepository: ProductReviewRepositoryInterface = ProductReviewRepository
) : ViewModel() {

    /**
     * Stays null until init is called; while it is null, postReview does nothing.
     */
    var product: Storefront.Product? = null
    var errorLiveEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    val progressLiveData = MutableLiveData<Boolean>()
    val successMessageLiveEvent = SingleLiveEvent<Unit>()

    fun init(product: Storefront.Product) {
        this.product = product
    }

    fun submitClicked(rating: Float, name: String, email: String, title: String, message: String) {
        getErrorIfFieldIsInvalid(name, email, title)
            ?.let {
                errorLiveEvent.postValue(it)
                return
            }

        postReview(rating, name, email, title, message)
    }

    @StringRes
    private fun getErrorIfFieldIsInvalid(name: String, email: String, title: String): Int? =
        when {
            name.isBlank() -> R.string.empty_name_error
            email.isBlank() -> R.string.empty_email_error
            !isValidEmail(email) -> R.string.invalid_email_error
            title.isBlank() -> R.string.review_title_error
            else -> null
        }

    private fun postReview(
        rating: Float,
        name: String,
        email: String,
        title: String,
        message: String
    ) {
        val review = Review(
            title = title,
            reviewerName = name,
            content = message,
            rating = rating,
            reviewerEmail = email
        )

        // If canPostReview is false, nothing is signalled: no loading state, no error and no
        // success.
        product?.let { product ->

            if (productReviewRepository.canPostReview) {
                showLoading()
                // Both callbacks hide the loading state before they signal, so the indicator is
                // cleared before any dialog appears.
                productReviewRepository.postReview(review, product, success = {
                    hideLoading()
                    successMessageLiveEvent.call()
                }, error = {
                    hideLoading()
                    it?.printStackTrace()
                    errorLiveEvent.postValue(R.string.try_again_error)
                })
            }

        }
    }

    private fun showLoading() {
        // postValue, rather than setValue, allows these calls to come from repository callbacks on
        // any thread.
        progressLiveData.postValue(true)
    }

    private fun hideLoading() {
        progressLiveData.postValue(false)
    }

    /**
     * The whole string must match Android's EMAIL_ADDRESS pattern, not just part of it.
     */
    private fun isValidEmail(email: String): Boolean =
        Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
