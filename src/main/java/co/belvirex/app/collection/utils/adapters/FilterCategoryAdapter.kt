/*
 * Shows filter categories in a RecyclerView and hands the shared view model to each row, so the
 * row handles its own filters. The list is public and mutable, and updateCategory swaps in a
 * changed category and redraws only that row.
 */
package co.belvirex.app.collection.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.collection.modules.filters.FilterViewModel
import co.belvirex.app.collection.utils.viewholders.FilterCategoryViewHolder
import co.belvirex.app.models.settings.FilterCategory

class FilterCategoryAdapter(
    var filterCategories: ArrayList<FilterCategory>,
    private val viewModel: FilterViewModel
) :
    RecyclerView.Adapter<FilterCategoryViewHolder>() {
    override fun getItemCount() = filterCategories.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterCategoryViewHolder {
        return FilterCategoryViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: FilterCategoryViewHolder, position: Int) {
        val filterCategory = filterCategories[position]
        viewHolder.setupView(filterCategory, viewModel)
    }

    fun updateCategory(category: FilterCategory) {
        // The category is found by equals. If nothing matches (-1), nothing is replaced or
        // redrawn. For example, a match at index 2 replaces element 2 and calls
        // notifyItemChanged(2).
        val position = filterCategories.indexOf(category)
        if (position != -1) {
            filterCategories[position] = category
            notifyItemChanged(position)
        }
    }
}
