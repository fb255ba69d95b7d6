/*
 * Gives an Anko alert one "Okay" positive button, whose empty click handler performs no extra
 * action at all.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object AdvanceAmountAdvanceAmountNextClosure3: (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder) {
            positiveButton("Okay") { }
        }
    }
}
