/*
 * Gives the alert one Okay button whose handler is empty, so the message only needs to be
 * acknowledged.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object SignInNextFirst : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.apply {
            positiveButton("Okay", SignInNextFirstPositive)
        }
    }
}
