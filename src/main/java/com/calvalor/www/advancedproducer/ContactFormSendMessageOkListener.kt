/*
 * Dialog button handler that does nothing when invoked.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object ContactFormSendMessageOkListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
