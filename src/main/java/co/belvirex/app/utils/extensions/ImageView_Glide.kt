package co.belvirex.app.utils.extensions

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView

import co.belvirex.app.R
import co.belvirex.app.modules.GlideApp

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

/**
 * Loads [url] through the owner's Glide requests, showing [placeholder] (or the default grey
 * placeholder) until the image arrives and when the url is null.
 */
fun ImageView.setUrlWithOwner(glide: RequestManager, url: String?) {
    glide.load(url).apply(RequestOptions.placeholderOf(R.color.image_placeholder)).into(this)
}

fun ImageView.setUrlWithOwner(context: Context, url: String?, @DrawableRes placeholder: Int? = null) {
    GlideApp.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder ?: R.color.image_placeholder)).into(this)
}

fun ImageView.setUrlWithOwnerNoPlaceholder(glide: RequestManager, url: String?) {
    glide.load(url).into(this)
}

fun ImageView.setUrlWithOwnerNoPlaceholder(context: Context, url: String?) {
    GlideApp.with(context).load(url).into(this)
}

/**
 * Fill crops the image to the view; otherwise the whole image fits inside it.
 */
fun ImageView.setImageScale(fill: Boolean) {
    scaleType = if (fill) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
}
