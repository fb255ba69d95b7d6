/*
 * Continue passes firstName, lastName, email, password and the current hearAboutApp value to
 * owner.continueRegistration, in exactly that argument order.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface

internal class SignInNextThirdPositive(private val parent: SignInNextThird) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        parent.owner.continueRegistration(parent.firstName, parent.lastName, parent.email, parent.password, parent.hearAboutApp.element)
    }
}
