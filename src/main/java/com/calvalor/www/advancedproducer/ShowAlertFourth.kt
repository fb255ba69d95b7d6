/*
 * Sets up an alert with one Okay button and no cancel handler, so pressing the button only
 * dismisses it.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ShowAlertFourth : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.apply {
            positiveButton("Okay", ShowAlertFourthPositive)
        }
    }
}
