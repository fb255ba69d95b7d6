/*
 * When Okay is pressed on ShowAlertFifth, calls finish() on the owning register so that it closes.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class ShowAlertFifthPositive(private val owner: register) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        owner.finish()
    }
}
