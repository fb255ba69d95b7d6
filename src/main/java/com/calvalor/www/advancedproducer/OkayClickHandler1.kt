/*
 * A dialog click callback that does nothing, so "Okay" simply dismisses.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object OkayClickHandler1: (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
