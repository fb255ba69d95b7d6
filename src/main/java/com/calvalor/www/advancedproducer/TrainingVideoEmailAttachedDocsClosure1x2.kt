/*
 * Sets up an alert with only an Okay button, and its empty handler adds no action beyond the
 * dialog's own.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object TrainingVideoEmailAttachedDocsClosure1x2 : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton("Okay") {}
    }
}
