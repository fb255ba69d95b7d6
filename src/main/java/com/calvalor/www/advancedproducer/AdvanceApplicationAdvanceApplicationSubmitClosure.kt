/*
 * Fills an Anko alert builder so that confirming or dismissing the dialog both call finish() on
 * the given activity.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class AdvanceApplicationAdvanceApplicationSubmitClosure(val activity: advance_application): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton("Okay") { activity.finish() }
        // Cancelling without pressing Okay still finishes the activity.
        builder.onCancelled { activity.finish() }
    }
}
