/*
 * Shows a list of image URLs as carousel items. Each holder loads its URL through the shared Glide
 * request manager, and a tap on an item passes that item's URL to the listener given at
 * construction.
 */
package co.belvirex.app.productdetails.utils.viewHolders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import co.belvirex.app.utils.extensions.setSafeOnClickListener

import com.bumptech.glide.RequestManager

internal class ImageCarouselAdapter(
    private val glideManager: RequestManager,
    private val listener: (imageUrl: String) -> Unit
) : RecyclerView.Adapter<ImageCarouselViewHolder>() {

    var images: List<String> = emptyList()
        set(value) {
            field = value
            // Every new list redraws all items, since no diff is made against the old list.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageCarouselViewHolder(glideManager, parent)

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: ImageCarouselViewHolder, position: Int) {
        val image = images[position]
        holder.setupView(image)

        holder.itemView.setSafeOnClickListener {
            listener.invoke(image)
        }
    }
}
