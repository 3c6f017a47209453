/*
 * Binds the header of the review list. The product and review summary pair is split, and the
 * title, average rating and a pluralised rating summary are filled in. The product image is then
 * loaded, and the write-review button is shown or hidden by canUserWriteReview and wired to the
 * listener.
 */
package co.belvirex.app.productdetails.utils.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.utils.listeners.WriteReviewListener
import co.belvirex.app.utils.extensions.getImage
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.setVisible

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_review_header.view.*

internal class ReviewHeaderViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.item_review_header)) {

    fun setupView(productWithReview: ProductWithReview, listener: WriteReviewListener) {
        val (product, review) = productWithReview
        val averageRating = review.averageRating

        itemView.productTitle.text = product.title
        itemView.ratingBar.rating = averageRating
        // The first total picks the plural form, and total and then the average fill the format
        // arguments in that order.
        itemView.ratingInfo.text = itemView.context.resources.getQuantityString(
            co.belvirex.app.R.plurals.rating_info, review.total,
            review.total,
            averageRating
        )

        // Glide is bound to the item view's context here instead of taking a request manager from
        // outside.
        itemView.image.setUrlWithOwner(
            Glide.with(itemView.context),
            product.getImage()
        )

        itemView.writeReviewButton.setVisible(productWithReview.canUserWriteReview)
        itemView.writeReviewButton.setSafeOnClickListener {
            listener.onWriteReviewClicked()
        }
    }
}
