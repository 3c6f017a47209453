/*
 * Plays a video block and lets its owner pause and later resume playback. pause stops the video,
 * drops the prepared callback and returns the current position with a frame grabbed at that point.
 * Passing that pair to resume shows the frame as a placeholder, then seeks and starts once the
 * video is prepared.
 */
package co.belvirex.app.main.dashboard.viewholders

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import co.belvirex.app.R
import co.belvirex.app.main.utils.extensions.setupClick
import co.belvirex.app.main.utils.helpers.VideoCacheHelper
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.extensions.setMultiplier
import co.belvirex.app.utils.listeners.ItemsClickListener

import kotlinx.android.synthetic.main.item_dashboard_video.view.*

class DashboardVideoViewHolder(
    val itemsClickListener: ItemsClickListener,
    parent: ViewGroup
) : BlockViewHolder(parent, R.layout.item_dashboard_video) {
    override fun onBlockChange(block: SettingsBlock) {
        itemView.setupVideo(block)
        setupClick(itemsClickListener, block)
    }

    private fun View.setupVideo(block: SettingsBlock) {
        videoView.setMultiplier(block.multiplier ?: 1f)
        block.videoSource?.let {
            // If getting the caching proxy throws IllegalStateException, the raw source is played
            // directly.
            val url = try {
                VideoCacheHelper.getProxy(context).getProxyUrl(it)
            } catch (e: IllegalStateException) {
                it
            }
            videoView.setVideoPath(url)
        }
    }

    fun resume(positionWithFrame: Pair<Int, Bitmap?>) {
        val (position, frame) = positionWithFrame
        frame?.let { itemView.videoPlaceholder.setImageBitmap(it) }
        // Playback starts only when the video reports it is prepared, not at the time of this
        // call.
        itemView.videoView.setOnPreparedListener {
            itemView.videoView.seekTo(position)
            itemView.videoView.start()
        }
    }

    fun pause(): Pair<Int, Bitmap?> {
        itemView.videoView.pause()
        // Clearing the callback keeps a later prepare from restarting a paused video.
        itemView.videoView.setOnPreparedListener(null)
        return itemView.videoView.currentPosition.let {
            it to getFrame(it, itemView.context)
        }
    }

    private fun getFrame(position: Int, context: Context): Bitmap? {
        var frame: Bitmap? = null
        // Reads block from the base class, so with no block or no video source the result is null.
        block?.videoSource?.let {
            val url = try {
                VideoCacheHelper.getProxy(context).getProxyUrl(it)
            } catch (e: IllegalStateException) {
                it
            }
            // Any failure while reading is swallowed and leaves frame null, and release runs
            // either way. For example, a position of 2500 ms asks for the frame at 2,500,000 µs.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, Uri.parse(url))
                // Position is in milliseconds, the retriever expects microseconds
                frame = retriever.getFrameAtTime(position * 1000L)
            } catch (exception: Exception) {
            } finally {
                retriever.release()
            }
        }
        return frame
    }
}
