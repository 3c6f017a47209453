/*
 * Spinner adapter over a list of products. The closed spinner shows a shortened title as plain
 * text, and each drop-down row shows the product's first image, loaded through the shared Glide
 * manager, beside its full title. Both methods inflate a fresh view on every call instead of
 * reusing convertView.
 */
package co.belvirex.app.productdetails.utils.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.getImagesUrls
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.extensions.inflate

import com.bumptech.glide.RequestManager
import com.shopify.buy3.Storefront

class ProductColorAdapter(
    private val products: List<Storefront.Product>,
    private val glideManager: RequestManager,
    context: Context
) : ArrayAdapter<Storefront.Product>(
    context, R.layout.item_variant_spinner, products
) {

    @SuppressLint("ViewHolder")
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        // The cast needs a non-null parent and a TextView layout root, or it throws.
        val productNameTextView = parent?.inflate(R.layout.item_variant_selected) as TextView
        // Show the part after the first "-" when the title has one
        val title = products[position].title.split("-").getOrNull(1)
        // With "Shirt-Red" the split gives ["Shirt", "Red"] and "Red" is shown. "Shirt" has no
        // second part, so the full title is kept. "A-B-C" shows only "B".
        productNameTextView.text = title ?: products[position].title
        return productNameTextView
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        val view = parent?.inflate(R.layout.item_variant_color_selected)
        // firstOrNull hands null to the image loader when the product has no images.
        view?.findViewById<ImageView>(R.id.productImageView)?.setUrlWithOwner(glideManager, products[position].getImagesUrls().firstOrNull())
        view?.findViewById<TextView>(R.id.productNameTextView)?.text = products[position].title

        // If parent is null, no view is inflated and null is returned.
        return view
    }

}
