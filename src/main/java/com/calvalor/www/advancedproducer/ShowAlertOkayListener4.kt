/*
 * Handles the Okay button with an empty body, so pressing it only closes the alert.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object ShowAlertOkayListener4  : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {  }
}
