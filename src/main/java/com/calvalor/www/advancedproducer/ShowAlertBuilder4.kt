/*
 * Sets up an Anko alert with a single Okay button whose click goes to ShowAlertOkayListener4.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object ShowAlertBuilder4 : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton ("Okay", ShowAlertOkayListener4)
    }
}
