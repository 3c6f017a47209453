package co.belvirex.app.utils.glide

import android.graphics.BitmapFactory

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Receives an image's decoded bounds (outWidth, outHeight), as BelvirexGlideModule decodes them for
 * requests `as(BitmapFactory.Options::class.java)`.
 */
class BitmapOptionsCustomTarget(
    private val onReady: (BitmapFactory.Options) -> Unit
) : SimpleTarget<BitmapFactory.Options>() {

    override fun onResourceReady(resource: BitmapFactory.Options, transition: Transition<in BitmapFactory.Options>?) {
        onReady(resource)
    }
}
