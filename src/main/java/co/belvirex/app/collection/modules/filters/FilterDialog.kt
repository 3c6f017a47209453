/*
 * Shows an alert dialog listing the filter categories of a collection and passes the chosen
 * filters to the applyFilters callback when Apply is pressed. Construction builds the view and the
 * dialog, and then the init block subscribes to the activity-scoped FilterViewModel. That first
 * access starts loading categories before show is called. Each category list rebuilds the adapter,
 * each single-category event refreshes it, the loading flag toggles a progress bar inside the
 * dialog, and an error closes this dialog before an error dialog opens.
 */
package co.belvirex.app.collection.modules.filters

import android.arch.lifecycle.ViewModelProviders
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity

import co.belvirex.app.R
import co.belvirex.app.R as BaseR
import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.utils.adapters.FilterCategoryAdapter
import co.belvirex.app.collection.utils.pokos.FilterDialogData
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.dialogs.DialogHelper
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.visible
import kotlinx.android.synthetic.main.filter_layout.view.*

class FilterDialog(private val context: AppCompatActivity,
                   private val applyFilters: (FilterQuery) -> Unit,
                   private val filterDialogData: FilterDialogData){

    // The ViewModel belongs to the activity, so every FilterDialog on it shares one instance. This
    // lazy block still calls init once per dialog, which clears the category list and fetches
    // again with this dialog's data.
    private val viewModel by lazy {
        with(ViewModelProviders.of(context).get(FilterViewModel::class.java)) {
            init(filterDialogData)
            this
        }
    }

    private val view = context.inflate(R.layout.filter_layout)

    private val dialog = AlertDialog.Builder(context)
            .setTitle(context.getString(BaseR.string.filter).toUpperCase())
            .setView(view)
            .setPositiveButton(BaseR.string.apply) { _, _ ->
                viewModel.applyFilters(applyFilters)
            }
            .setNegativeButton(android.R.string.cancel, null)
            // A closed dialog stops observing, so the next dialog on the activity is the only one the
            // shared FilterViewModel updates.
            .setOnDismissListener {
                listOf(viewModel.filterCategoriesLiveData, viewModel.updateCategoryEvent, viewModel.loadingLiveData,
                    viewModel.showErrorDialog).forEach { it.removeObservers(context) }
            }
            .create()
            .apply {
                window?.setBackgroundDrawableResource(R.drawable.white_corner_bg)
            }


    // Stays null until the first category list arrives, so any category update that comes before
    // then is dropped.
    private var adapter : FilterCategoryAdapter? = null


    // This block must come after the property initializers above, because subscribing reads the
    // lazy viewModel and so triggers the load. The ViewModel's init has already set an empty list
    // by then, so this observer can receive that list before the fetched one.
    init {
        setupObservers(context)
    }

    fun show() {
        dialog.show()
    }

    private fun setupObservers(context: AppCompatActivity) {
        context.setupObserver(viewModel.filterCategoriesLiveData to this::onCategoriesChange)
        context.setupObserver(viewModel.updateCategoryEvent to this::onUpdateCategoryEvent)
        context.setupObserver(viewModel.loadingLiveData to this::showLoadingDialog)
        context.setupObserver(viewModel.showErrorDialog to this::showErrorDialog)
    }

    // region: Subscriptions

    private fun onCategoriesChange(categories: List<FilterCategory>) {
        // A new ArrayList and a new adapter are made for each emission, so every list fully
        // replaces the previous adapter state.
        adapter = FilterCategoryAdapter(ArrayList(categories), viewModel)
        view.recyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    private fun onUpdateCategoryEvent(category: FilterCategory) {
        adapter?.updateCategory(category)
    }

    private fun showLoadingDialog(show: Boolean) {
        if (show) view.progressBar.visible() else view.progressBar.gone()
    }

    // Dismisses the filter dialog before showing the error, so the two never overlap.
    private fun showErrorDialog(@StringRes messageRes: Int) {
        dismissDialog()

        DialogHelper.buildErrorDialog(context, messageRes).show()
    }

    // Stops later category and error posts from reaching this dialog after it is dismissed.
    private fun dismissDialog() {
        viewModel.filterCategoriesLiveData.removeObservers(context)
        viewModel.showErrorDialog.removeObservers(context)

        dialog.dismiss()
    }

    // endregion
}
