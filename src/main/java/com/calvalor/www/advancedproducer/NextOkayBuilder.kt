/*
 * Sets up an alert with only an Okay button that does nothing further, so the alert serves as a
 * plain notice the user dismisses.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

object NextOkayBuilder : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.apply {
            positiveButton("Okay", NextOkayClick)
        }
    }
}
