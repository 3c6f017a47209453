/*
 * Makes a RecyclerView pager report page changes. On each scroll it finds the position of the view
 * the helper would snap to. It calls the optional listener only when that position differs from
 * the last one stored in snapPosition, which starts at NO_POSITION.
 */
package co.belvirex.app.productdetails.utils.helpers

import android.support.v7.widget.RecyclerView

import co.belvirex.app.utils.extensions.onScrolled

/**
 * Adds a page change listener to the PagerSnapHelper
 */
class PagerSnapHelper(private val pageChangeListener: ((Int) -> (Unit))? = null): android.support.v7.widget.PagerSnapHelper() {

    private var snapPosition: Int = RecyclerView.NO_POSITION

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)

        // When the RecyclerView is null, only the base attach runs and no scroll callback is
        // added.
        recyclerView?.onScrolled { _, _, _ ->
            recyclerView.checkIfChangedImagePosition()
        }
    }

    private fun RecyclerView.checkIfChangedImagePosition() {

        val snapPosition = getSnapPosition(this)

        // The qualified name is needed because the local snapPosition shadows the field. The
        // listener runs before the field is updated, and NO_POSITION is reported too: going from
        // page 2 to no snap view calls it with -1.
        if(this@PagerSnapHelper.snapPosition != snapPosition) {

            pageChangeListener?.invoke(snapPosition)
            this@PagerSnapHelper.snapPosition = snapPosition
        }
    }

    private fun getSnapPosition(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        return findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: RecyclerView.NO_POSITION
    }
}
