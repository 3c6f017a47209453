package co.belvirex.app.utils.extensions

import android.support.v7.widget.RecyclerView

/**
 * Adds a scroll listener that gets the list and the dx, dy of each scroll.
 */
fun RecyclerView.onScrolled(action: (RecyclerView, Int, Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = action(recyclerView, dx, dy)
    })
}
