/*
 * Gives an Anko alert an "Okay" button whose tap runs no extra code.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Holds no state, so one shared instance serves every alert.
 */
internal object ContractPagesNextClosure2: (AlertBuilder<DialogInterface>) -> Unit {
    override operator fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton("Okay") {}
    }
}
