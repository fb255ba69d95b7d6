/*
 * Adds one "Okay" button whose handler is empty, so pressing it only dismisses the alert.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object NavBaseActivityOnMenuItemClickClosure: (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {

        builder.positiveButton("Okay") {}

    }
}
