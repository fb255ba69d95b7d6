/*
 * A Runnable that shows the unverified-email alert. The timerExpired reference acts as a
 * first-caller-wins flag for every holder of the same instance.
 */
package com.calvalor.www.advancedproducer

import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert

// Shows the unverified-email alert once, unless timerExpired was already set
class NavBaseActivityCheckIfVerifiedClosure(val activity: NavBaseActivity, val timerExpired: AtomicReference<Boolean?>): Runnable {

    override fun run() {

        // Comparing against true treats both null and false as "not yet fired".
        if (timerExpired.get() != true) {
            // The flag is set before the alert is shown, so any later run sharing this reference
            // does nothing.
            timerExpired.set(true)

            activity.alert("We have sent you a verification email.  Please click the link in the email to verify your account.  You must verify your email before you can receive a commission advance.",
                    "Email Not Verified") {
                positiveButton("Resend Verification Email") { activity.resendVerificationEmail() }
                negativeButton("Okay") {}
            }.show()
        }

    }

}
