/*
 * Passed as a setup lambda to an Anko alert, it adds one Okay button handled by
 * ShowAlertOkayListener3.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object ShowAlertBuilder3 : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton ("Okay", ShowAlertOkayListener3)
    }
}
