package co.belvirex.app.modules

import android.os.Bundle

import co.belvirex.app.R
import co.belvirex.app.utils.extensions.setUrlWithOwner

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_full_image.*

/**
 * Shows the image of the "url" extra over the whole screen.
 */
class FullImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_image)

        fullImage.setUrlWithOwner(Glide.with(this), intent.getStringExtra("url"))
    }
}
