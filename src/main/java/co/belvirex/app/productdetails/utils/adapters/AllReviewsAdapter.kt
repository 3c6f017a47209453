/*
 * Lists a product's reviews in a RecyclerView as one header row followed by one row per review.
 * onCreateViewHolder builds a header or user-review holder from the row's view type, and
 * onBindViewHolder picks what to bind by the holder's class: the header gets the whole
 * product-with-review and the write-review listener, and each review row gets one review.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.utils.listeners.WriteReviewListener
import co.belvirex.app.productdetails.utils.viewHolders.ReviewHeaderViewHolder
import co.belvirex.app.productdetails.utils.viewHolders.UserReviewViewHolder

class AllReviewsAdapter(
    private val productWithReview: ProductWithReview,
    private val listener: WriteReviewListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (ReviewsViewType.fromValue(viewType)) {
            ReviewsViewType.HEADER -> ReviewHeaderViewHolder(parent)
            ReviewsViewType.VIEW -> UserReviewViewHolder(parent)
        }
    }

    // One extra row for the header
    override fun getItemCount() = productWithReview.productReview.reviews.size + 1

    override fun getItemViewType(position: Int): Int {
        return ReviewsViewType.fromValue(position).value
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is UserReviewViewHolder) {
            // Adapter row 1 maps to review index 0 because the header takes one row; a user-review
            // holder bound at row 0 would read index -1.
            viewHolder.setupView(productWithReview.productReview.reviews[position - 1])
        } else if (viewHolder is ReviewHeaderViewHolder) {
            viewHolder.setupView(productWithReview, listener)
        }
    }

}
