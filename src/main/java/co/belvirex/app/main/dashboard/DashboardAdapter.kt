/*
 * Turns a list of dashboard settings blocks into RecyclerView rows. Each block's type string
 * becomes an integer view type, and that integer picks the holder class to build; any value that
 * matches no branch gets a not-implemented holder. Binding only assigns the block to the holder.
 * Video holders get extra handling: when one leaves the window, the adapter stores the pair its
 * pause() returns, keyed by block. When a holder for that block attaches again, the adapter passes
 * the stored pair to resume().
 */
package co.belvirex.app.main.dashboard

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.foursixty.utils.listeners.FourSixtyListener
import co.belvirex.app.main.dashboard.viewholders.BlockViewHolder
import co.belvirex.app.main.dashboard.viewholders.DashboardBannerViewHolder
import co.belvirex.app.main.dashboard.viewholders.DashboardNotImplementedViewHolder
import co.belvirex.app.main.dashboard.viewholders.DashboardSearchBarViewHolder
import co.belvirex.app.main.dashboard.viewholders.DashboardShoppableInstagramViewHolder
import co.belvirex.app.main.dashboard.viewholders.DashboardVideoViewHolder
import co.belvirex.app.main.dashboard.viewholders.collectionsCarousel.DashboardCollectionsCarouselViewHolder
import co.belvirex.app.main.dashboard.viewholders.featuredProductsGrid.DashboardFeaturedProductsGridViewHolder
import co.belvirex.app.main.dashboard.viewholders.multiCollectionsCircles.DashboardMultiCollectionsCirclesViewHolder
import co.belvirex.app.main.dashboard.viewholders.singleCollectionCard.DashboardSingleCollectionCardViewHolder
import co.belvirex.app.main.dashboard.viewholders.singleCollectionCarousel.DashboardSingleCollectionCarouselViewHolder
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.helpers.DashboardBlockType
import co.belvirex.app.utils.listeners.ItemsClickListener

import com.bumptech.glide.RequestManager

class DashboardAdapter(
    private val glideManager: RequestManager,
    private val itemsClickListener: ItemsClickListener,
    private val fourSixtyListener: FourSixtyListener
) : RecyclerView.Adapter<BlockViewHolder>() {

    /**
     * Each assignment refreshes every row through notifyDataSetChanged, with no diffing, so the
     * caller should assign a whole new list rather than change entries in place.
     */
    var items: List<SettingsBlock> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Entries are found by the SettingsBlock's equals/hashCode, so a new block that equals a
     * stored one resumes from the stored pair.
     */
    private var positionWithFrame: java.util.HashMap<SettingsBlock, Pair<Int, Bitmap?>> = HashMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder {
        // The viewType comes from getItemViewType, so fromInt must map back each value that
        // fromString produces there, or the row falls through to the not-implemented holder.
        return when (DashboardBlockType.fromInt(viewType)) {
            DashboardBlockType.VIDEO -> DashboardVideoViewHolder(itemsClickListener, parent)
            DashboardBlockType.BANNER -> DashboardBannerViewHolder(
                glideManager,
                itemsClickListener,
                parent
            )
            DashboardBlockType.SEARCH_BAR -> DashboardSearchBarViewHolder(itemsClickListener, parent)
            DashboardBlockType.SINGLE_COLLECTION_CARD ->
                DashboardSingleCollectionCardViewHolder(
                    glideManager,
                    itemsClickListener,
                    parent
                )
            DashboardBlockType.SINGLE_COLLECTION_CAROUSEL ->
                DashboardSingleCollectionCarouselViewHolder(
                    glideManager,
                    itemsClickListener,
                    parent
                )
            DashboardBlockType.MULTI_COLLECTIONS_CIRCLES ->
                DashboardMultiCollectionsCirclesViewHolder(
                    glideManager,
                    itemsClickListener,
                    parent
                )
            DashboardBlockType.COLLECTIONS_CAROUSEL ->
                DashboardCollectionsCarouselViewHolder(
                    glideManager,
                    itemsClickListener,
                    parent
                )
            DashboardBlockType.FEATURED_PRODUCTS_GRID ->
                DashboardFeaturedProductsGridViewHolder(
                    glideManager,
                    itemsClickListener,
                    parent
                )
            DashboardBlockType.SHOPPABLE_INSTAGRAM -> {
                // This holder takes the FourSixty listener instead of ItemsClickListener, and its
                // constructor takes the parent first.
                DashboardShoppableInstagramViewHolder(parent, glideManager, fourSixtyListener)
            }
            else -> DashboardNotImplementedViewHolder(parent)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BlockViewHolder, position: Int) {
        // getOrNull gives a null block for an out-of-range position instead of throwing.
        holder.block = items.getOrNull(position)
    }

    override fun getItemViewType(position: Int): Int {
        // A null block or a null type string is passed to fromString as null.
        return DashboardBlockType
            .fromString(items.getOrNull(position)?.type)
            .value
    }

    override fun onViewAttachedToWindow(holder: BlockViewHolder) {
        if(holder is DashboardVideoViewHolder){
            // A block with no stored entry, such as on its first attachment, resumes with 0 and no
            // bitmap.
            holder.block?.let { holder.resume(positionWithFrame[it] ?: (0 to null)) }
        }
    }

    override fun onViewDetachedFromWindow(holder: BlockViewHolder) {
        if(holder is DashboardVideoViewHolder){
            // pause() runs on the main thread, so the map holds its result before the row can
            // attach again.
            holder.block?.let { positionWithFrame[it] = holder.pause() }
        }
    }
}
