/*
 * Binds a fixed list of filters into a RecyclerView, one FilterViewHolder per entry. Each bound
 * row draws its filter and sends taps to the view model's onFilterClick with that filter.
 */
package co.belvirex.app.collection.utils.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import co.belvirex.app.collection.modules.filters.FilterViewModel
import co.belvirex.app.collection.utils.viewholders.FilterViewHolder
import co.belvirex.app.models.settings.Filter
import co.belvirex.app.utils.extensions.setSafeOnClickListener

class FilterAdapter(private val filters: List<Filter>, private val viewModel: FilterViewModel) :
    RecyclerView.Adapter<FilterViewHolder>() {
    override fun getItemCount() = filters.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(parent)
    }

    override fun onBindViewHolder(viewHolder: FilterViewHolder, position: Int) {
        val filter = filters[position]
        viewHolder.setupView(filter)
        // The listener is set again on every bind so that a recycled holder reports the filter now
        // at its position, not the one it showed before.
        viewHolder.itemView.setSafeOnClickListener {
            viewModel.onFilterClick(filter)
        }
    }
}
