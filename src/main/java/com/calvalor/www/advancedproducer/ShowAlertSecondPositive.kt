/*
 * The Okay handler for ShowAlertSecond is empty, so the standard dialog dismissal is the only
 * effect.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object ShowAlertSecondPositive : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        return
    }
}
