/*
 * Sets up the back confirmation alert. Yes closes the wizard through BackYesClick, which reads
 * wizard from this builder. Cancel does nothing and leaves the wizard running.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class BackDialogBuilder(val wizard: setupWizard2) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        with(builder) {
            positiveButton("Yes", BackYesClick(this@BackDialogBuilder))
            negativeButton("Cancel", BackCancelClick)
        }
    }
}
