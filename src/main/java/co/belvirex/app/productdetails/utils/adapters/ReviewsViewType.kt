package co.belvirex.app.productdetails.utils.adapters

/**
 * Row types of the all-reviews list: the header comes first (0), every other value is a review.
 */
enum class ReviewsViewType(val value: Int) {
    HEADER(0),
    VIEW(1);

    companion object {
        fun fromValue(value: Int): ReviewsViewType = if (value == HEADER.value) HEADER else VIEW
    }
}
