/*
 * Empty click handler for the Okay button; invoking it does nothing.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object PasswordResetAlertOkayHandler : Function1<DialogInterface,Unit> {
    override fun invoke(dialog: DialogInterface) {
    }
}
