/*
 * Builds a confirm-or-edit alert whose positive button submits the image files, while Edit only
 * closes the dialog.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import java.util.concurrent.atomic.AtomicReference

import org.jetbrains.anko.AlertBuilder

internal class AdvanceApplicationAdvanceApplicationSubmitClosure4(val activity: advance_application, val imageFiles: AtomicReference<List<java.io.File>>): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        // get() runs on click, so the list stored at that moment is submitted.
        builder.positiveButton("Looks Correct") { activity.submitApplication(imageFiles.get()) }
        builder.negativeButton("Edit") { }
    }
}
