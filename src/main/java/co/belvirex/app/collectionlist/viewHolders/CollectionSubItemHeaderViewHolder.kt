/*
 * Holds the banner row of the sub item list and loads its image URL into the header ImageView with
 * the given Glide RequestManager.
 */
package co.belvirex.app.collectionlist.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwnerNoPlaceholder

import com.bumptech.glide.RequestManager

class CollectionSubItemHeaderViewHolder(
    private val glideManager: RequestManager,
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_sub_item_header_collection)) {

    fun setupView(imageUrl: String?) {
        // The image view is looked up again on every bind.
        val collectionImageView: ImageView = itemView.findViewById(R.id.collectionImageView)
        collectionImageView.setUrlWithOwnerNoPlaceholder(glideManager, imageUrl)
    }
}
