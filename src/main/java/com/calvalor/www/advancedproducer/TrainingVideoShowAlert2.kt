/*
 * Configures an Anko alert builder with one "Okay" positive button whose click handler,
 * TrainingVideoShowAlert21, takes no action.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object TrainingVideoShowAlert2 : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton("Okay", TrainingVideoShowAlert21)
    }
}
