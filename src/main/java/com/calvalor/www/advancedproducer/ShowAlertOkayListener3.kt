/*
 * Handles the Okay button with an empty body, so the click only closes the dialog.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object ShowAlertOkayListener3  : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {  }
}
