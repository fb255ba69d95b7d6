/*
 * Edit handler with no action, so the dialog closes and the user goes back to the entered fields.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object NextEditClick : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) { }
}
