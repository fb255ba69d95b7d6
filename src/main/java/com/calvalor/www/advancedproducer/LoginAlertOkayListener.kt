/*
 * Handles the Okay button with an empty body, so a click only closes the alert.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object LoginAlertOkayListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {  }
}
