/*
 * Sets up an informational alert with a single Okay button that takes no further action once it is
 * pressed.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object SignInNextSecond : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.apply {
            positiveButton("Okay", SignInNextSecondPositive)
        }
    }
}
