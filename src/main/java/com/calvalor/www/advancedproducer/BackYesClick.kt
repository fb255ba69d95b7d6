/*
 * Yes handler for the back dialog, which closes the builder's setupWizard2 activity.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

class BackYesClick(private val dialogBuilder: BackDialogBuilder) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        dialogBuilder.wizard.finish()
    }
}
