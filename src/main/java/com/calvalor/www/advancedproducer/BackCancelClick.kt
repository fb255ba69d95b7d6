/*
 * Cancel handler with no action, so the wizard stays open.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object BackCancelClick : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) { }
}
