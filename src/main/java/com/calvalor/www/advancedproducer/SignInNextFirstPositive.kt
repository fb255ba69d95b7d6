/*
 * The Okay handler for SignInNextFirst does nothing, so the dialog just closes on the press.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object SignInNextFirstPositive : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        return
    }
}
