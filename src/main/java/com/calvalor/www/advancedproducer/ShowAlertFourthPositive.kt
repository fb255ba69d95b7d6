/*
 * Pressing Okay on ShowAlertFourth runs this empty handler, so nothing happens beyond the dialog
 * closing.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object ShowAlertFourthPositive : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        return
    }
}
