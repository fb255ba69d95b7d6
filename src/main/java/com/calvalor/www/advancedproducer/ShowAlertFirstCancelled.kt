/*
 * When ShowAlertFirst is cancelled, this does the same thing as Okay and calls the owner's
 * goToTrainingOrAdvance.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class ShowAlertFirstCancelled(private val owner: register) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        owner.goToTrainingOrAdvance()
    }
}
