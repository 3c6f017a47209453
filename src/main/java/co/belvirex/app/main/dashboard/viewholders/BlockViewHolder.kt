/*
 * Base for dashboard rows: each subclass inflates its given layout and rebinds its views whenever
 * block is set.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.extensions.inflate

abstract class BlockViewHolder(
    parent: ViewGroup,
    @LayoutRes layout: Int
) : RecyclerView.ViewHolder(parent.inflate(layout)) {

    var block: SettingsBlock? = null
        set(value) {
            field = value
            // Assigning null stores it without calling onBlockChange, so the views keep their last
            // content.
            value?.let { onBlockChange(it) }
        }

    abstract fun onBlockChange(block: SettingsBlock)
}
