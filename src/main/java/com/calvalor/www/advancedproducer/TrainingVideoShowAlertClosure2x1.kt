/*
 * Dialog callback that ignores the dialog it receives and does nothing.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object TrainingVideoShowAlertClosure2x1 : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
    }
}
