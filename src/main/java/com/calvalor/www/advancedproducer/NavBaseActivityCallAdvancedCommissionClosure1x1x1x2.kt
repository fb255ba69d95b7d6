/*
 * Dialog callback that does nothing when invoked with the dialog.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object NavBaseActivityCallAdvancedCommissionClosure1x1x1x2 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }

}
