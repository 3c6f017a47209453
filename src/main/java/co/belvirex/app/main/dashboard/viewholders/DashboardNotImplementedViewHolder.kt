/*
 * Fallback row that shows a message naming the block's type as not implemented.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.annotation.SuppressLint
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.models.settings.SettingsBlock

import kotlinx.android.synthetic.main.item_dashboard_not_implemented.view.*

class DashboardNotImplementedViewHolder(parent: ViewGroup) :
    BlockViewHolder(parent, R.layout.item_dashboard_not_implemented) {
    @SuppressLint("SetTextI18n")
    override fun onBlockChange(block: SettingsBlock) {
        // With a null type the text is not set, so the layout's text or a previous block's text
        // stays.
        block.type?.let {
            itemView.textView.text = "The $it block type was not implemented"
        }
    }
}
