/*
 * A dialog callback that does nothing, for places needing a (DialogInterface) -> Unit.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

object NavBaseActivityShowAlertClosure1x1: (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
