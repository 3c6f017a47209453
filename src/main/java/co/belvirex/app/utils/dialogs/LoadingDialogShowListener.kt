/*
 * Styles the loading dialog at the moment it is shown: it tints the spinner white, puts the
 * message into the text view and stretches the window to cover the whole screen. It acts on the
 * LoadingDialog it was given rather than on the onShow argument, so it should be registered as
 * that same dialog's show listener.
 */
package co.belvirex.app.utils.dialogs

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import co.belvirex.app.R

/**
 * Customizes the Loading Dialog.
 */
internal class LoadingDialogShowListener(
    private val dialog: LoadingDialog,
    private val context: Context,
    private val message: String
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        // Customize the progress bar's color
        dialog.findViewById<ProgressBar>(R.id.loadingProgressBar)?.indeterminateDrawable?.let { progressBarDrawable ->
            val color = ContextCompat.getColor(context, R.color.white)

            // SRC_IN keeps the drawable's shape and alpha but replaces its colour with white.
            progressBarDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        // Set the dialog's text message
        dialog.findViewById<TextView>(R.id.loadingMessageTextView)?.let { messageTextView ->
            messageTextView.text = message
        }

        // Make the dialog full screen, as in "cover the whole screen".
        val windowAttrs = WindowManager.LayoutParams().apply {
            // Copying the current attributes first keeps every setting except the two sizes
            // changed below.
            copyFrom(dialog.window?.attributes)
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // Assigning the attributes back is what applies the new size to the window.
        dialog.window?.attributes = windowAttrs
    }
}
