/*
 * The Okay handler for ShowAlertThird has no body, so the dialog just closes on the press.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object ShowAlertThirdPositive : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        return
    }
}
