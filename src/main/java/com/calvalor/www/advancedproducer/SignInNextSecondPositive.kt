/*
 * Pressing Okay on SignInNextSecond runs this empty body, so dismissing the dialog is the whole
 * effect.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object SignInNextSecondPositive : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        return
    }
}
