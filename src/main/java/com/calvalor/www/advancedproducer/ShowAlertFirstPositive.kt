/*
 * When Okay is pressed on ShowAlertFirst, calls goToTrainingOrAdvance on the register instance
 * that owns it.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class ShowAlertFirstPositive(private val owner: register) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        owner.goToTrainingOrAdvance()
    }
}
