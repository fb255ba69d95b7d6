package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Adds an Okay button to the builder; pressing it only dismisses the dialog.
 */
object TrainingOrAdvanceShowAlertClosure3: (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alertBuilder: AlertBuilder<out DialogInterface>) {
        alertBuilder.positiveButton("Okay") {}
    }
}
