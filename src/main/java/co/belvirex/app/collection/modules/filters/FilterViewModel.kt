/*
 * Loads the filter categories of one collection from a repository, marks the ones the caller
 * already had selected, and exposes categories, the loading state and errors as LiveData for the
 * dialog. A click toggles a filter in place and posts its category, and applying builds a
 * FilterQuery from the selected filters only. All of this state lives in the current category
 * list, so click and apply have nothing to act on until init has run.
 */
package co.belvirex.app.collection.modules.filters

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.R
import co.belvirex.app.collection.models.FilterQuery
import co.belvirex.app.collection.utils.pokos.FilterDialogData
import co.belvirex.app.collection.utils.repositories.FilterRepository
import co.belvirex.app.collection.utils.repositories.FilterRepositoryInterface
import co.belvirex.app.models.settings.Filter
import co.belvirex.app.models.settings.FilterCategory
import co.belvirex.app.utils.helpers.SingleLiveEvent

import com.shopify.buy3.Storefront

/**
 * Because the only parameter has a default, Kotlin also emits a no-argument constructor, which the
 * default ViewModel factory can call.
 */
class FilterViewModel(private val filterRepository: FilterRepositoryInterface = FilterRepository)
    : ViewModel() {

    private var collection : Storefront.Collection? = null

    val filterCategoriesLiveData = MutableLiveData<List<FilterCategory>>()
    val updateCategoryEvent = MutableLiveData<FilterCategory>()

    val loadingLiveData = MutableLiveData<Boolean>()
    val showErrorDialog = SingleLiveEvent<Int>()


    /**
     * The empty list and the loading flag are set synchronously, so observers see a cleared dialog
     * while the request is pending. On success the previous selection is applied before posting,
     * so the first list shown already has its checks.
     */
    fun init(filterDialogData: FilterDialogData) {
        filterCategoriesLiveData.value = emptyList()
        collection = filterDialogData.collection
        showLoading()
        filterRepository.getFilterCategories(filterDialogData.collection,
            success = {
                setPreviousSelectedFilters(it, filterDialogData.selectedFilters)
                filterCategoriesLiveData.postValue(it)
                hideLoading()
            },
            error = {
                showErrorDialog.postValue(R.string.error_get_filter)
                hideLoading()
            }
        )
    }

    fun onFilterClick(filter: Filter) {
        filter.isSelected = !filter.isSelected
        // The filter is looked up by equality in the current list. If no category holds it, its
        // selection still flips but no update is posted.
        val category = filterCategoriesLiveData.value?.firstOrNull { category -> category.filters.any{ it == filter } }
        category?.let { updateCategoryEvent.postValue(category) }
    }

    fun applyFilters(callBack: (filterQuery: FilterQuery) -> Unit) {
        // Drops categories with nothing selected, so clearing every filter gives an empty query.
        // Example: A has 3 filters with 1 selected and B has none selected, which gives [A with 1
        // filter]. Only the copy's filters are replaced, so the live list keeps every filter.
        filterCategoriesLiveData.value?.filter { it.filters.any { filter -> filter.isSelected } }
            ?.map { category -> category.copy().apply { filters = category.filters.filter { it.isSelected } }}
            ?.let { callBack(FilterQuery(collection, it)) }
    }

    private fun showLoading() {
        loadingLiveData.value = true
    }

    private fun hideLoading() {
        loadingLiveData.value = false
    }

    private fun setPreviousSelectedFilters(filterCategories: List<FilterCategory>, selectedFilters: List<Filter>) {
        // Every filter is overwritten, not only the matching ones. With selectedFilters [Red], Red
        // becomes selected and Blue is cleared even if it was selected before. A match needs an
        // equal title, image and tag.
        filterCategories.map { it.filters }.flatten().forEach { filter ->
            selectedFilters.firstOrNull {
                it.title == filter.title && it.image == filter.image && it.tag == filter.tag
            }.let { filter.isSelected = it != null }
        }
    }

}
