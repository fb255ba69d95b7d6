/*
 * Handles the Okay button with an empty body, so clicking it only closes the dialog.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object ShowAlertOkayListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {  }
}
