/*
 * Supplies an alert with one Okay button and an empty handler, so pressing it just dismisses.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal object AdvanceApplicationShowAlertClosure: (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton("Okay") { }
    }
}
