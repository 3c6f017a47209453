/*
 * Builds the row for one filter category, which is a title above a nested grid of that category's
 * filters. The grid's layout manager is set once, when the holder is created, and its column count
 * comes from the screen width. Each setupView call replaces only the title text and the grid's
 * adapter. A recycled holder therefore keeps its column count and gets a fresh FilterAdapter on
 * every bind.
 */
package co.belvirex.app.collection.utils.viewholders

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import co.belvirex.app.R
import co.belvirex.app.collection.modules.filters.FilterViewModel
import co.belvirex.app.collection.utils.adapters.FilterAdapter
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.helpers.DimensionHelper

private const val ITEM_WIDTH_DP = 90f
private const val VIEW_PADDING_DP = 24f

class FilterCategoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_filter_category, false)) {

    init {
        setupGrid()
    }

    fun setupView(category: FilterCategory, viewModel: FilterViewModel){
        itemView.findViewById<TextView>(R.id.categoryTitle).apply {
            this.text = category.title
        }

        itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = FilterAdapter(category.filters, viewModel)
        }

    }


    /**
     * Runs from init, so the grid already has its layout manager before setupView first gives it
     * an adapter.
     */
    private fun setupGrid(){
        val context = itemView.context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val width = metrics.widthPixels.toFloat()
        val padding:Float = DimensionHelper.convertDpToPixel(VIEW_PADDING_DP, context).toFloat() // horizontal space not available to the items
        val itemWidth:Float = DimensionHelper.convertDpToPixel(ITEM_WIDTH_DP, context).toFloat() // each item has a fixed width, use this to calculate span count
        // The column count is the number of whole item widths that fit in the screen width minus
        // the padding, rounded down. For example, a 1080 px screen with helper results of 72 and
        // 270 gives (1080 - 72) / 270 = 3.73, which becomes 3 columns.
        val spanCount = ((width - padding) / itemWidth).toInt()
        val glm = GridLayoutManager(context, spanCount)
        itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = glm
        }
    }

}
