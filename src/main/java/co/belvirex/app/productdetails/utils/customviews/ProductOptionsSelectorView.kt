/*
 * Shows one spinner per product option and reports the chosen values. bind() handles option lists
 * of size zero to three. It pairs each option with a fixed spinner, gives that spinner an adapter,
 * hides the rows that are not used and attaches the selection callbacks. Every callback rebuilds
 * the full selection from all bound spinners through getSelectedOptions() and passes it to the
 * listener. Call bind() before updateSelectedIndexes(), because the spinner list is empty until
 * bind() fills it.
 */
package co.belvirex.app.productdetails.utils.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Spinner

import co.belvirex.app.R
import co.belvirex.app.productdetails.utils.adapters.ProductOptionAdapter
import co.belvirex.app.productdetails.utils.listeners.ProductOptionsSelectionListener
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.listeners.SimpleOnItemSelectedListener

import com.shopify.buy3.Storefront

import kotlinx.android.synthetic.main.view_product_options_selector.view.*

/**
 * Custom view for selecting product options.
 */
class ProductOptionsSelectorView: FrameLayout {

    // Holds what inflate returns with attachToRoot set to true, which is this FrameLayout itself,
    // so gone() on it acts on the whole view.
    private val view: View?
    private var productOptionsSpinners: List<Pair<Storefront.ProductOption, Spinner>>
    // The spinner callbacks read this when they fire, so a later bind() sends further updates to
    // the new listener.
    private var listener: ProductOptionsSelectionListener? = null

    @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ): super(context, attrs, defStyleAttr) {
        view = LayoutInflater.from(context).inflate(R.layout.view_product_options_selector, this, true)
        // Starts empty, so updateSelectedIndexes() does nothing until bind() runs.
        productOptionsSpinners = emptyList()
    }

    /**
     * Sets up selectable option spinners.
     */
    fun bind(
        productOptions: List<Storefront.ProductOption>,
        listener: ProductOptionsSelectionListener
    ) {
        this.listener = listener

        // Set view visibility
        when (productOptions.size) {
            // With no options only the view is hidden, and the spinner list keeps whatever it held
            // before.
            0 -> {
                view?.gone()
            }
            1 -> {
                productOptionsSpinners = listOf(
                    Pair(productOptions[0], firstProductOptionSpinner)
                )
                firstProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[0], context)
                // The second and third rows are hidden, so only the first spinner stays visible.
                secondProductOptionLayout.gone()
                thirdProductOptionLayout.gone()
            }
            2 -> {
                firstProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[0], context)
                secondProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[1], context)
                productOptionsSpinners = listOf(
                    Pair(productOptions[0], firstProductOptionSpinner),
                    Pair(productOptions[1], secondProductOptionSpinner))
                thirdProductOptionLayout.gone()
            }
            3 -> {
                firstProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[0], context)
                secondProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[1], context)
                thirdProductOptionSpinner.adapter = ProductOptionAdapter(productOptions[2], context)
                productOptionsSpinners = listOf(
                    Pair(productOptions[0], firstProductOptionSpinner),
                    Pair(productOptions[1], secondProductOptionSpinner),
                    Pair(productOptions[2], thirdProductOptionSpinner))
            }
        }

        // Setup view updates
        setupOptionSpinners()
    }

    /**
     * Sets selected indexes for product option spinners.
     */
    fun updateSelectedIndexes(indexes: List<Int>) {
        // Indexes apply by position. For example, [2, 0] with two bound spinners selects item 2 in
        // the first and item 0 in the second, and getOrNull skips any index past the last bound
        // spinner.
        indexes.forEachIndexed { i, selectedIndex ->
            productOptionsSpinners.getOrNull(i)?.let {
                val (_, spinner) = it
                spinner.setSelection(selectedIndex)
            }
        }
    }

    /**
     * Adds listeners to each of the option spinners.
     */
    private fun setupOptionSpinners() {
        productOptionsSpinners.forEach {
            val (_, spinner) = it
            // Any single spinner change reports the selection across all spinners, not only the
            // one that changed.
            spinner.onItemSelectedListener = SimpleOnItemSelectedListener {
                this.listener?.onSelectedOptionsUpdated(getSelectedOptions())
            }
        }
    }

    /**
     * Gets a list of the currently selected options.
     */
    private fun getSelectedOptions(): ArrayList<Storefront.SelectedOption> {
        // Results follow the spinner order, and a spinner whose selected item is not a String adds
        // no entry.
        val selectedOptions = arrayListOf<Storefront.SelectedOption>()
        productOptionsSpinners.forEach {
            val (productOption, spinner) = it
            (spinner.selectedItem as? String)?.let { optionValue ->
                selectedOptions.add(Storefront.SelectedOption().apply {
                    // When the option has no name, an empty SelectedOption with no name or value
                    // is still added to the list.
                    productOption.name?.let {
                        setName(it)
                        setValue(optionValue)
                    }
                })
            }
        }
        return selectedOptions
    }
}
