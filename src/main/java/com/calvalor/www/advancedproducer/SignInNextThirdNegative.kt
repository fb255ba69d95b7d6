/*
 * Pressing Edit closes the alert without registering and re-enables the stored view so it can be
 * used again.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class SignInNextThirdNegative(private val parent: SignInNextThird) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        parent.view.setEnabled(true)
    }
}
