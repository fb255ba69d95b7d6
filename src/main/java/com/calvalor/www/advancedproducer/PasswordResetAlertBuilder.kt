/*
 * Sets up an Anko alert builder with one positive button, labelled Okay, whose click runs the
 * empty Okay handler.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal object PasswordResetAlertBuilder : Function1<AlertBuilder<DialogInterface>,Unit> {
    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.positiveButton("Okay", PasswordResetAlertOkayHandler)
    }
}
