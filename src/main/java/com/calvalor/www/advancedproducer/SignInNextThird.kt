/*
 * Builds the confirmation alert shown before registration continues. The alert shows the entered
 * email. Continue passes the captured sign-up fields to owner.continueRegistration. Edit and
 * cancelling both re-enable view.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import android.view.View
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.customView

/**
 * Each handler reads its data back from this object. hearAboutApp is a Ref.ObjectRef, so its
 * element is read when Continue is pressed, not when the alert is built.
 */
internal class SignInNextThird(val owner: register,
                              val view: View,
                              val email : String,
                              val firstName : String,
                              val lastName : String,
                              val password : String,
                              val hearAboutApp : Ref.ObjectRef<String>) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.apply {
            // Add a textView to the alert
            customView(SignInNextThirdCustomView((this@SignInNextThird)))
            positiveButton("Continue", SignInNextThirdPositive(this@SignInNextThird))
            negativeButton("Edit", SignInNextThirdNegative(this@SignInNextThird))
            onCancelled(SignInNextThirdCancelled(this@SignInNextThird))
        }
    }
}
