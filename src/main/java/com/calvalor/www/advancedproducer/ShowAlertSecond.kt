/*
 * Gives an Anko alert a single Okay button whose handler does nothing, so pressing it just closes
 * the dialog.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ShowAlertSecond : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.apply {
            positiveButton("Okay", ShowAlertSecondPositive)
        }
    }
}
