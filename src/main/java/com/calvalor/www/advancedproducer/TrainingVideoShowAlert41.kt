/*
 * Click handler for an "Okay" button; it takes no action.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal object TrainingVideoShowAlert41 : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {

    }
}
