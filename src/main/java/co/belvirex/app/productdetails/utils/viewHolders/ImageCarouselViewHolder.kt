/*
 * A carousel item holding one image view. The view is inflated from the item layout into the
 * parent, and setupView loads the URL into it with the request manager handed in by the adapter,
 * then runs checkIfIsSquare on that same view.
 */
package co.belvirex.app.productdetails.utils.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.checkIfIsSquare
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setUrlWithOwner

import com.bumptech.glide.RequestManager

import kotlinx.android.synthetic.main.item_image_carousel.view.*

internal class ImageCarouselViewHolder(
    private val glideManager: RequestManager,
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_image_carousel)) {

    fun setupView(url: String) {
        with(itemView.imageView) {
            setUrlWithOwner(glideManager, url)
            checkIfIsSquare()
        }
    }
}
