/*
 * Okay handler with no action; pressing it only closes the dialog.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object NextOkayClick : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) { }
}
