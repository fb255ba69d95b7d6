/*
 * Adds an "Okay" positive button to an Anko alert, with OkayClickHandler1 as its click callback.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object OkayAlertBuilder1: (AlertBuilder<out DialogInterface>) -> kotlin.Unit{
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton("Okay", OkayClickHandler1)
    }
}
