/*
 * Okay handler for a save-and-continue alert. It has an empty body.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object SaveAndContinueAlertOneOkayClick: Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {

    }
}
