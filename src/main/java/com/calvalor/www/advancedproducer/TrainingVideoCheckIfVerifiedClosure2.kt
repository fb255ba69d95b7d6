/*
 * Handles the result of an email-verification check and shares a flag with the timeout runnable,
 * so only one of the two acts. A verified result calls goToAdvance, and an unverified one shows an
 * alert that offers to resend the verification email.
 */
package com.calvalor.www.advancedproducer

import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

class TrainingVideoCheckIfVerifiedClosure2(private val video: trainingVideo, private val timerExpired: AtomicReference<Boolean?>):
        (Boolean) -> Unit {
    override fun invoke(verified: Boolean) {
        // only the first of the timeout or the verification result gets to act
        if(timerExpired.get() != true) {
            // Claiming the flag here makes the timeout runnable do nothing when it fires later.
            timerExpired.set(true)
            if(verified){
                video.goToAdvance()
            } else {
                video.alert(
                    "We have sent you a verification email.  " +
                            "Please click the link in the email to verify your account.  " +
                            "You must verify your email before you can receive a commission advance.",
                    "Email Not Verified"){
                    positiveButton("Resend Verification Email") {video.resendVerificationEmail()}
                    negativeButton("Okay") {}
                }.show()
            }
        }
    }
}
