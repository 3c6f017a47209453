/*
 * Shows a shoppable image with a plus marker over each linked product, and a product popup tied to
 * those markers. bind stores the model, cancels any waiting popup, loads the image and rebuilds
 * the markers. Marker positions come from a Glide load of only the image's dimensions, which
 * writes a scaledCenter onto each link. Tapping a marker, tapping the image near a scaled point,
 * or attaching to a window each schedule a popup after defaultDelay. isShowingPopup and
 * isPopupPending are shared by the tap handler, bind and the delayed runnable, and decide whether
 * the next image tap opens, hides or cancels a popup.
 */
package co.belvirex.app.foursixty.utils.viewholders

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.belvirex.app.R
import co.belvirex.app.foursixty.utils.customviews.EmbeddedPopup
import co.belvirex.app.foursixty.utils.listeners.FourSixtyListener
import co.belvirex.app.foursixty.utils.sealeds.FourSixtyItem
import co.belvirex.app.models.foursixty.FourSixtyLink
import co.belvirex.app.models.foursixty.FourSixtyModel
import co.belvirex.app.models.foursixty.FourSixtyProduct
import co.belvirex.app.utils.extensions.findClosestPointIndex
import co.belvirex.app.utils.extensions.getAsCurrency
import co.belvirex.app.utils.extensions.getScreenWidth
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.orZero
import co.belvirex.app.utils.extensions.onViewAttachedToWindow
import co.belvirex.app.utils.extensions.setImageScale
import co.belvirex.app.utils.extensions.setMultiplier
import co.belvirex.app.utils.extensions.setOnSimpleTouchPositionListener
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.app.utils.glide.BitmapOptionsCustomTarget
import co.belvirex.app.utils.helpers.DimensionHelper
import co.belvirex.app.utils.helpers.safeLet

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.math.BigDecimal

class FourSixtyViewHolder(
    parent: ViewGroup,
    private val glideManager: RequestManager,
    private val listener: FourSixtyListener
) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_four_sixty)) {
    /**
     * Milliseconds a scheduled popup waits on popupHandler before it appears.
     */
    private var defaultDelay: Long = 1000
    /**
     * Set by bind; while it is null, taps on the image and attaching to a window schedule nothing.
     */
    private var model: FourSixtyModel? = null

    /**
     * Marker side in pixels, from 60dp; the half centres each marker on its point and is also
     * passed to the popup's show.
     */
    private val markerSize = DimensionHelper.convertDpToPixel(60f, itemView.context).toInt()
    private val markerSizeHalf = markerSize / 2
    /**
     * Set when a popup is scheduled and left set after it appears, so the next image tap hides or
     * cancels it instead of opening another.
     */
    private var isShowingPopup = false
    // Popups wait out defaultDelay on this handler; a tap or a new bind removes one still waiting.
    private val popupHandler = Handler()
    /**
     * True only between postDelayed and the run of its callback, unless a tap or a bind clears it
     * first.
     */
    private var isPopupPending = false
    // The bound model's image-size load; a new bind clears it, so a late answer adds no markers.
    private var anchorsTarget: BitmapOptionsCustomTarget? = null

    init {
        // Each attach to a window schedules the first link's popup, but only once that link has a
        // product and a scaled centre.
        itemView.onViewAttachedToWindow {
            showPopup()
        }

        val imageView: ImageView = itemView.findViewById(R.id.fourSixtyImage)

        // Image taps alternate: one opens the popup of the marker nearest the tap, and the next
        // closes or cancels it.
        imageView.setOnSimpleTouchPositionListener { point ->
            if (isShowingPopup) {
                // This flag is set when a popup is scheduled, so one that has not appeared yet is
                // cancelled rather than toggled.
                if (isPopupPending) popupHandler.removeCallbacksAndMessages(null) else (itemView.findViewById(R.id.popup) as EmbeddedPopup).toggleVisibility()
                isPopupPending = false
                isShowingPopup = false
            } else {
                // Candidates are the scaledCenter values written in addAnchors; links that are not
                // yet scaled are left out.
                model?.links?.mapNotNull { it.scaledCenter }?.let {
                    val closestPointIndex = findClosestPointIndex(point, it)
                    showPopup(closestPointIndex)
                }
            }
        }
    }

    /**
     * Resets popup state, loads the image, then rebuilds the markers for the new model.
     */
    fun bind(item: FourSixtyItem.Model) {
        model = item.model
        // A popup still waiting for the previous model must not appear over this one.
        popupHandler.removeCallbacksAndMessages(null)
        // A popup that has already appeared keeps isShowingPopup set, so the next tap still hides
        // it; only a cancelled popup clears the flag.
        if (isPopupPending) isShowingPopup = false
        isPopupPending = false

        val imageView: ImageView = itemView.findViewById(R.id.fourSixtyImage)
        imageView.setMultiplier(item.multiplier ?: FourSixtyItem.DEFAULT_MULTIPLIER)
        imageView.setImageScale(item.imageFill)
        imageView.setUrlWithOwner(glideManager, item.model.mainImageUrl)

        setupAnchors(item.model)
    }

    private fun setupAnchors(model: FourSixtyModel) {
        glideManager.clear(anchorsTarget)
        // Markers from the previous bind are removed even when the new model has no links.
        itemView.findViewById<RelativeLayout>(R.id.anchorsLayout).removeAllViews()

        if (model.links.isNotEmpty()) {
            addAnchors(model)
        }
    }

    /**
     * Decodes only the image's dimensions, not its pixels, skipping the memory cache while the
     * disk cache keeps the source data.
     */
    private fun addAnchors(model: FourSixtyModel) {
        anchorsTarget = glideManager
            .`as`(BitmapFactory.Options::class.java)
            .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA))
            .load(model.mainImageUrl)
            .into(
                BitmapOptionsCustomTarget { result: BitmapFactory.Options ->
                    val screenWidth = itemView.getScreenWidth()

                    // Both ratios divide the screen width, for x and for y. Example: a 1080px
                    // screen and a 2160x1080 image give ratios 0.5 and 1.0, so a link at (400,
                    // 300) is centred at (200, 300).
                    model.links.forEach { link ->
                        val widthRatio = screenWidth.toFloat() / result.outWidth
                        val heightRatio = screenWidth.toFloat() / result.outHeight
                        val scaledX = (link.x.orZero() * widthRatio)
                        val scaledY = (link.y.orZero() * heightRatio)
                        // The scaled point is stored on the link itself, where image taps and
                        // popups read it later.
                        link.scaledCenter = Point(scaledX.toInt(), scaledY.toInt())
                        addAnchor(link)
                    }
                }
            )
    }

    private fun addAnchor(link: FourSixtyLink) {
        val anchorsLayout: RelativeLayout = itemView.findViewById(R.id.anchorsLayout)
        val context = anchorsLayout.context
        safeLet(
            link.scaledCenter?.x,
            link.scaledCenter?.y
        ) { x, y ->

            // Marker is centered on the scaled link position
            ImageView(context).apply {
                setImageResource(R.drawable.ic_plus_badge)
                layoutParams = RelativeLayout.LayoutParams(markerSize, markerSize)
                // Example: if markerSize is 150px, the half is 75, so a centre at (200, 300) puts
                // the marker's top-left corner at (125, 225).
                this.x = (x - markerSizeHalf).toFloat()
                this.y = (y - markerSizeHalf).toFloat()
                // A marker tap schedules its own link's popup directly, without the closest-point
                // search or a check of isShowingPopup.
                setSafeOnClickListener { showProductPopup(link) }
            }.also(anchorsLayout::addView)
        }
    }

    /**
     * Builds the popup body for one product, inflated without a parent. A missing image URL, name
     * or price shows as empty. Tapping the body reports the product to the listener.
     */
    @SuppressLint("InflateParams")
    fun makeEmbeddedPopupContent(product: FourSixtyProduct): View {
        val popupView: View = LayoutInflater.from(itemView.context)
            .inflate(R.layout.view_embedded_popup_content, null)

        val productImageView: ImageView = popupView.findViewById(R.id.imageView)
        productImageView.setUrlWithOwner(itemView.context, product.imageUrl.orEmpty())

        val productNameLabel = popupView.findViewById<TextView>(R.id.productNameLabel)
        productNameLabel.text = product.name.orEmpty()

        val productPriceLabel = popupView.findViewById<TextView>(R.id.productPriceLabel)
        productPriceLabel.text = product.price?.let { BigDecimal(it).getAsCurrency() }.orEmpty()

        popupView.setSafeOnClickListener {
            listener.onProductClicked(product)
        }

        return popupView
    }

    /**
     * Index 0 is the first link; a null model or an out-of-range index schedules nothing.
     */
    private fun showPopup(index: Int = 0) {
        model?.links?.getOrNull(index)?.let(::showProductPopup)
    }

    private fun showProductPopup(link: FourSixtyLink) {
        val scaledCenter = link.scaledCenter
        val product = link.product
        // A link missing its scaled centre or its product shows nothing and leaves both flags
        // unchanged.
        if (scaledCenter != null && product != null) {
            // The show runs after defaultDelay on popupHandler.
            popupHandler.postDelayed(
                {
                    // Cleared first, so a later image tap toggles the now visible popup rather
                    // than cancelling it.
                    isPopupPending = false
                    itemView.findViewById<EmbeddedPopup>(R.id.popup)
                        .show(itemView.width, itemView.height, scaledCenter, markerSizeHalf, makeEmbeddedPopupContent(product))
                }, defaultDelay
            )
            // Each call posts another runnable without removing earlier ones still waiting on
            // popupHandler.
            isPopupPending = true
            isShowingPopup = true
        }
    }
}
