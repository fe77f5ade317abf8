// Stand-in for Anko's alert builder, on android.app.AlertDialog.Builder.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Takes no title and requires init, where Anko's alert has an optional title and an optional init.
 */
fun Context.alert(message: CharSequence, init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> {
    val builder = AlertBuilder<DialogInterface>(this)
    builder.builder.setMessage(message)
    builder.init()
    return builder
}

class AlertBuilder<out D : DialogInterface>(context: Context) {
    internal val builder = AlertDialog.Builder(context)

    fun negativeButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    @Suppress("UNCHECKED_CAST")
    fun show(): D = builder.show() as D
}
