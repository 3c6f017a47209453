/*
 * Lists the reviews of one product, received through the intent as a ProductWithReview, and opens
 * the review-writing screen on request. processIntent runs before setupView so that the adapter
 * can be built from the stored value. If the extra is missing or of another type, no adapter is
 * set and the list stays empty. The adapter's WriteReviewListener callback passes the product on
 * to WriteReviewActivity.
 */
package co.belvirex.app.productdetails.modules.reviews

import android.content.Intent
import android.os.Bundle
import co.belvirex.app.modules.BaseToolbarActivity
import co.belvirex.app.R
import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.modules.writereview.WriteReviewActivity
import co.belvirex.app.productdetails.utils.adapters.AllReviewsAdapter
import co.belvirex.app.productdetails.utils.listeners.WriteReviewListener
import co.belvirex.app.utils.extensions.setupToolbar
import com.shopify.buy3.Storefront
import kotlinx.android.synthetic.main.activity_reviews.*

class ReviewsActivity : BaseToolbarActivity() {

    private var productWithReview: ProductWithReview? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        processIntent()
        setupView()
    }

    private fun processIntent() {
        // The key must match the one the launching screen uses; the safe cast yields null instead
        // of throwing on a wrong type.
        productWithReview = intent.getSerializableExtra("product_with_reviews") as? ProductWithReview
    }

    private fun setupView() {
        setContentView(R.layout.activity_reviews)
        setupToolbar(toolbar, co.belvirex.app.R.string.reviews)

        productWithReview?.let { productWithReview ->
            val adapter = AllReviewsAdapter(productWithReview, object :WriteReviewListener {
                override fun onWriteReviewClicked() {
                    showWriteReview(productWithReview.product)
                }
            })
            recyclerView.adapter = adapter
        }
    }

    // product may be null and is still put as the extra; WriteReviewActivity then skips
    // viewModel.init.
    private fun showWriteReview(product: Storefront.Product?) {
        Intent(this@ReviewsActivity, WriteReviewActivity::class.java).apply {
            putExtra("product", product)

            startActivity(this)
        }
    }
}
