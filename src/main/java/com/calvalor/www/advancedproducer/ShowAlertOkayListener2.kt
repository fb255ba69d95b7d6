/*
 * Handles the Okay button with an empty body, so pressing Okay only closes the alert.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object ShowAlertOkayListener2  : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {  }
}
