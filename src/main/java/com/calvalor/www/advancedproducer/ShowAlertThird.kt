/*
 * Adds only an Okay button to the alert, which makes the message purely informational with no
 * action afterwards.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object ShowAlertThird : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.apply {
            positiveButton("Okay", ShowAlertThirdPositive)
        }
    }
}
