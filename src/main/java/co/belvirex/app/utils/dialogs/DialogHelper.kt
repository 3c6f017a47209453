/*
 * Builds the app's AlertDialogs: three single-choice pickers (payment type, shipping rate,
 * shipping selection) and plain message dialogs. Each picker wraps its option list in an adapter,
 * maps the clicked row index back into that same list, hands the choice to the caller and then
 * dismisses itself. Error and generic dialogs both go through makeDialogBuilder, which sets only
 * the parts that were given. Every method returns a created but unshown Dialog, so the caller must
 * call show().
 */
package co.belvirex.app.utils.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StringRes
import co.belvirex.app.R
import co.belvirex.app.utils.adapters.PaymentOptionsAdapter
import co.belvirex.app.utils.adapters.ShippingOptionsAdapter
import co.belvirex.app.utils.adapters.ShippingRateOptionsAdapter
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.enums.ShippingSelection
import co.belvirex.app.utils.listeners.PaymentOptionsDialogListener
import com.shopify.buy3.Storefront

//region Dialog Creation

/**
 * Centralized place for creating various dialogs.
 */
object DialogHelper {

    /**
     * Builds a dialog for selecting a payment option.
     */
    fun buildPaymentOptionsDialog(
        context: Context,
        listener: PaymentOptionsDialogListener,
        options: List<PaymentType>
    ): Dialog {
        val adapter = PaymentOptionsAdapter(context, options.toTypedArray())

        // The click index is the row's position in an adapter built from the same list, so it
        // indexes options directly; an index outside the list falls back to
        // PaymentType.WEB_CHECKOUT.
        return AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.pay_with))
            .setAdapter(adapter, DialogInterface.OnClickListener { dialog, which ->
                listener.onItemClicked(options.getOrNull(which) ?: PaymentType.WEB_CHECKOUT)
                // Dismissing after the listener call closes the picker once the choice has been
                // delivered.
                dialog.dismiss()
            })
            .create()
    }

    /**
     * Builds a dialog for selecting a shipping rate option.
     */
    fun buildShippingRateOptionsDialog(
        context: Context,
        options: List<Storefront.ShippingRate>,
        selectedOption: Storefront.ShippingRate?,
        callback: (Storefront.ShippingRate) -> Unit
    ): Dialog {
        val adapter = ShippingRateOptionsAdapter(context, options.toTypedArray(), selectedOption)

        // Unlike the other pickers, options[which] has no fallback, so the clicked index must lie
        // within options.
        return AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.shipping_method))
            .setAdapter(adapter, DialogInterface.OnClickListener { dialog, which ->
                callback.invoke(options[which])
                dialog.dismiss()
            })
            .create()
    }

    /**
     * Builds a dialog for selecting a shipping option.
     */
    fun buildShippingOptionsDialog(
        context: Context,
        callback: (ShippingSelection) -> Unit
    ): Dialog {
        // Rows follow the enum's declaration order, which is also what maps a click index back to
        // a ShippingSelection.
        val shippingOptions = ShippingSelection.values().toList()
        val adapter = ShippingOptionsAdapter(context, shippingOptions.toTypedArray())

        // No title is set here; an index outside the list falls back to
        // ShippingSelection.SHIP_TO_ME.
        return AlertDialog.Builder(context)
            .setAdapter(adapter, DialogInterface.OnClickListener { dialog, which ->
                callback.invoke(shippingOptions.getOrNull(which)
                        ?: ShippingSelection.SHIP_TO_ME)
                dialog.dismiss()
            })
            .create()
    }

    /**
     * An error dialog.
     */
    fun buildErrorDialog(
        context: Context,
        message: String,
        callback: (() -> Unit)? = null
    ): Dialog =
        makeDialogBuilder(
            context = context,
            title = context.getString(R.string.error),
            message = message,
            positiveButtonText = android.R.string.ok,
            positiveCallback = callback
        ).create()

    /**
     * An error dialog.
     */
    fun buildErrorDialog(
        context: Context,
        @StringRes message: Int,
        callback: (() -> Unit)? = null
    ): Dialog = buildErrorDialog(context, context.getString(message), callback)

    /**
     * A normal dialog.
     */
    fun buildDialog(
        context: Context,
        @StringRes title: Int? = null,
        @StringRes message: Int? = null,
        @StringRes positiveButtonText: Int? = null,
        positiveCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null
    ): Dialog =
        makeDialogBuilder(
            context = context,
            title = title?.let { context.getString(it) },
            message = message?.let { context.getString(it) },
            positiveButtonText = positiveButtonText ?: android.R.string.ok,
            positiveCallback = positiveCallback,
            dismissCallback = dismissCallback
        ).create()

    /**
     * Creates an Alert Dialog Builder with the given arguments.
     */
    private fun makeDialogBuilder(
        context: Context,
        title: String? = null,
        message: String? = null,
        @StringRes positiveButtonText: Int = android.R.string.ok,
        positiveCallback: (() -> Unit)? = null,
        dismissCallback: (() -> Unit)? = null
    ): AlertDialog.Builder {
        // apply returns the configured builder, so callers can still call create() on it.
        return AlertDialog.Builder(context).apply {
            // A null title or message leaves that part off the dialog instead of showing empty
            // text.
            title?.let(::setTitle)
            message?.let(::setMessage)
            // The dismiss listener runs on every dismissal, including the one that follows a
            // positive button click, so it fires after positiveCallback in that case.
            dismissCallback?.let { setOnDismissListener { dismissCallback.invoke() } }
            // A positive button is always added; with no callback, tapping it only closes the
            // dialog.
            setPositiveButton(positiveButtonText) { _, _ -> positiveCallback?.invoke() }
        }
    }
}

//endregion
