/*
 * Adds an "Okay" positive button with an empty click handler to an Anko alert builder passed in as
 * a lambda.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object SetupWizard3SetupWiz3SubmitClosure : Function1<AlertBuilder<DialogInterface>, Unit> {
    /**
     * Only changes the given builder; setting the title or message and showing the dialog happen
     * outside this object.
     */
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        // The "Okay" button only dismisses the dialog
        builder.positiveButton("Okay") { }
    }
}
