/*
 * Used as an Anko alert setup lambda, it gives the alert a single Okay button handled by
 * LoginAlertOkayListener.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object LoginAlertBuilder : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton("Okay", LoginAlertOkayListener)
    }
}
