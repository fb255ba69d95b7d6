/*
 * Cancelling ShowAlertFifth does nothing, so the owner stays where it is.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object ShowAlertFifthCancelled : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        return
    }
}
