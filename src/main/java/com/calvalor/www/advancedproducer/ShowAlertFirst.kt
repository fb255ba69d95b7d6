/*
 * Sets up an Anko alert so that pressing Okay and cancelling it both call the owner's
 * goToTrainingOrAdvance, so the user moves on either way.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ShowAlertFirst(private val owner: register) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.apply {
            positiveButton("Okay", ShowAlertFirstPositive(owner))
            onCancelled(ShowAlertFirstCancelled(owner))
        }
    }
}
