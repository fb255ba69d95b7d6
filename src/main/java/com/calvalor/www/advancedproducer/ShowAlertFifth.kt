/*
 * Builds an alert whose Okay button ends the owning register by calling finish(). Closing it with
 * back or an outside tap instead leaves the owner open.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ShowAlertFifth(private val owner: register) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.apply {
            positiveButton("Okay", ShowAlertFifthPositive(owner))
            onCancelled(ShowAlertFifthCancelled)
        }
    }
}
