/*
 * Builds a blocking loading dialog: construction registers the show listener with the message, and
 * onCreate prepares a title-less, transparent window before setting the layout.
 */
package co.belvirex.app.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import co.belvirex.app.R

/**
 * A full-screen, non-cancelable progress dialog with a message; LoadingDialogShowListener styles
 * it when it shows.
 */
class LoadingDialog(context: Context, message: String) : Dialog(context) {

    init {
        setCancelable(false)
        setOnShowListener(LoadingDialogShowListener(this, context, message))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_loading)
    }
}
