/*
 * Binds one user review to a list item. User name, title and content are parsed as HTML, the score
 * fills the rating bar, and the verified icon is shown or removed. A short mode caps the content
 * at a given number of lines, or three when none is passed.
 */
package co.belvirex.app.productdetails.utils.viewHolders

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spanned
import android.view.ViewGroup

import co.belvirex.app.models.Review
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.visible

import kotlinx.android.synthetic.main.item_review.view.*

internal class UserReviewViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflate(R.layout.item_review)) {

    private val defaultShortReviewMaxLines = 3

    fun setupView(review: Review, showShortReview: Boolean = false, numberOfLines: Int? = null) {
        itemView.userName.text = fromHtml(review.user)
        itemView.reviewTitle.text = fromHtml(review.title)
        itemView.ratingBar.rating = review.score

        with(itemView.verifiedIcon) {
            if (review.verifiedBuyer) {
                visible()
            } else {
                gone()
            }
        }

        with(itemView.reviewContent) {
            text = fromHtml(review.content)
            // For example, showShortReview true with numberOfLines 5 limits the content to 5
            // lines, and with null it limits it to 3.
            if (showShortReview) maxLines = numberOfLines ?: defaultShortReviewMaxLines
        }
    }

    private fun fromHtml(htmlText: String): Spanned {
        // On API 24 and up, FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument form
        // used on older versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlText)
        }
    }
}
