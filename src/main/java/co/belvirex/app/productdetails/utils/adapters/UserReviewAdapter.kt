/*
 * Shows a fixed list of reviews as cards in a RecyclerView. Each card's width is set to a share of
 * the screen width when its holder is created.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.models.Review
import co.belvirex.app.productdetails.utils.viewHolders.UserReviewViewHolder

internal class UserReviewAdapter(
    context: Context,
    private val userReviews: List<Review>
) : RecyclerView.Adapter<UserReviewViewHolder>() {

    // Review cards are narrower than the screen so the next one peeks in
    private val itemViewWidth by lazy { (context.resources.displayMetrics.widthPixels * 0.8).toInt() }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): UserReviewViewHolder {
        return UserReviewViewHolder(parent).apply {
            // The width is set once per holder, not per bind, because every card uses the same
            // width.
            itemView.layoutParams.width = itemViewWidth
        }
    }

    override fun getItemCount() = userReviews.size

    override fun onBindViewHolder(viewHolder: UserReviewViewHolder, position: Int) {
        viewHolder.setupView(userReviews[position], true)
    }

}
