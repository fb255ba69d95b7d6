/*
 * Sets up an Anko alert with a single Okay button that is handled by ShowAlertOkayListener2.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object ShowAlertBuilder2 : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton ("Okay", ShowAlertOkayListener2)
    }
}
