package com.calvalor.www.advancedproducer

import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

class TrainingOrAdvanceCheckIfVerifiedClosure(private val advance: trainingOrAdvance, private val timerExpired: AtomicReference<Boolean?>): Runnable {
    override fun run() {
        // check if the timer expired already or if the verification was found.  If it's false, then show the alert to verify email
        if (timerExpired.get() != true) {
            timerExpired.set(true)
            // alert user they have not validated their email address
            advance.alert(
                "We have sent you a verification email.  Please click the link in the email to verify your account.  You must verify your email before you can receive a commission advance.",
                "Email Not Verified") {
                positiveButton("Resend Verification Email") { advance.resendVerificationEmail() }
                negativeButton("Okay") {}
            }.show()
        }
    }
}
