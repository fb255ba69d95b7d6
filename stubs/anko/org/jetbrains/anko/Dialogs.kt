// Stand-in for Anko's dialog helpers (org.jetbrains.anko, not served by any registry here): only the members the app calls.
// alert builds a real android.app.AlertDialog; toast and indeterminateProgressDialog use the platform classes.
package org.jetbrains.anko

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.Toast

interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context

    fun positiveButton(buttonText: String, onClicked: (dialog: D) -> Unit)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: D) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: D) -> Unit)
    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)
    fun setCustomView(view: View)

    fun build(): D
    fun show(): D
}

/**
 * In Anko the builder's ctx is the context that was passed in; here ctx is the builder's themed
 * context instead.
 */
private class AndroidAlertBuilder(context: Context, message: CharSequence?, title: CharSequence?) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(context)

    /** The alert's themed context, so that views built in it (customView) take the dialog's colours. */
    override val ctx: Context get() = builder.context

    init {
        if (message != null) builder.setMessage(message)
        if (title != null) builder.setTitle(title)
    }

    override fun positiveButton(buttonText: String, onClicked: (dialog: AlertDialog) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: AlertDialog) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    override fun negativeButton(buttonText: String, onClicked: (dialog: AlertDialog) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog as AlertDialog) }
    }

    override fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener { dialog -> handler(dialog) }
    }

    override fun setCustomView(view: View) {
        builder.setView(view)
    }

    override fun build(): AlertDialog = builder.create()

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null,
                  init: (AlertBuilder<DialogInterface>.() -> Unit)? = null): AlertBuilder<AlertDialog> {
    val builder = AndroidAlertBuilder(this, message, title)
    if (init != null) builder.init()
    return builder
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<AlertDialog> {
    val builder = AndroidAlertBuilder(this, null, null)
    builder.init()
    return builder
}

fun <D : DialogInterface> AlertBuilder<D>.okButton(handler: (dialog: D) -> Unit) =
    positiveButton(android.R.string.ok, handler)

/**
 * This stub uses a fixed "Yes" label, whereas Anko's yesButton passes the platform string resource
 * android.R.string.yes.
 */
fun <D : DialogInterface> AlertBuilder<D>.yesButton(handler: (dialog: D) -> Unit) =
    positiveButton("Yes", handler)

/**
 * This stub uses a fixed "No" label, whereas Anko's noButton uses android.R.string.no.
 */
fun <D : DialogInterface> AlertBuilder<D>.noButton(handler: (dialog: D) -> Unit) =
    negativeButton("No", handler)

/** Runs dsl on a fresh FrameLayout (a ViewManager), built in the alert's themed ctx, and uses that frame as the dialog's view. */
fun AlertBuilder<*>.customView(dsl: ViewManager.() -> Unit) {
    val frame = FrameLayout(ctx)
    frame.dsl()
    setCustomView(frame)
}

fun Context.toast(message: CharSequence): Toast {
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

@Suppress("DEPRECATION")
fun Context.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    if (title != null) dialog.setTitle(title)
    if (message != null) dialog.setMessage(message)
    dialog.show()
    return dialog
}
