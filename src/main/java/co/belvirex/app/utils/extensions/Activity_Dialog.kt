/*
 * Activity extensions that build and show AlertDialogs: a text-input dialog with a background
 * image, plain message alerts and an OK/Cancel confirmation. The input dialog hands the typed text
 * to a callback; the others dismiss or run an action.
 */
package co.belvirex.app.utils.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog

import co.belvirex.app.R
import kotlinx.android.synthetic.main.dialog_input.view.*

@SuppressLint("InflateParams")
fun Activity.inputDialog(
    title: String,
    positiveMessage: String,
    backgroundUrl: String?,
    @DrawableRes placeholderBackground: Int?,
    placeholder: String?,
    positiveAction: (String) -> Unit
) {
    val builder = AlertDialog.Builder(this)
    // Inflated with no parent because the dialog attaches the view itself, which is why the
    // InflateParams lint warning is suppressed.
    val view = layoutInflater.inflate(R.layout.dialog_input, null)
    view.titleTextView.text = title

    view.dialogImageView.setUrlWithOwner(this, backgroundUrl, placeholderBackground)

    view.input.hint = placeholder

    builder.setView(view)
    builder.setPositiveButton(positiveMessage) { dialog, _ ->
        hideKeyboard()
        // The text is read at click time, so the callback gets whatever is typed then, possibly an
        // empty string.
        positiveAction(view.input.text.toString())
        dialog.dismiss()
    }
    builder.setNegativeButton(R.string.cancel) { dialog, _ ->
        hideKeyboard()
        dialog.dismiss()
    }
    builder.create().show()
    showKeyboard()
}

fun Activity.alertDialog(@StringRes title: Int, @StringRes message: Int) {
    // Resolves the message resource and delegates to the String overload below.
    alertDialog(title, getString(message))
}

fun Activity.createAccountAlertDialog() {
    // Formats the create_account string with applicationName as its argument.
    alertDialog(R.string.keep_track, getString(R.string.create_account, applicationName))
}

fun Activity.alertDialog(@StringRes title: Int, message: String) {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
    builder.create()
    builder.show()
}

fun Activity.okCancelDialog(@StringRes title: Int, @StringRes message: Int, action: () -> Unit) {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
        action.invoke()
        dialog.dismiss()
    }
    builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
    builder.create()
    builder.show()
}
