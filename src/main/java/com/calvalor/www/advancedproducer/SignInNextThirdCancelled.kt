/*
 * Cancelling the alert re-enables the stored view just as Edit does, and registration does not
 * continue.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class SignInNextThirdCancelled(private val parent: SignInNextThird) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        parent.view.setEnabled(true)
    }
}
