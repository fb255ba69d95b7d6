/*
 * Adds a single "Okay" button to an Anko alert. Its click handler,
 * SaveAndContinueAlertTwoOkayClick, has an empty body.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object MyAccountSaveAndContinueClosure1x2: Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton("Okay", onClicked = SaveAndContinueAlertTwoOkayClick)
    }

}
