/*
 * When passed to an Anko alert call, it adds one Okay button whose handler is
 * ShowAlertOkayListener.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object ShowAlertBuilder : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton ("Okay", ShowAlertOkayListener)
    }
}
