/*
 * Exercises the checks and failure paths of the access screens by driving each activity under
 * Robolectric and reading the newest alert dialog and the next started intent. Server answers are
 * awaited with waitUntil, while time-based steps move the main looper's clock by hand. Several
 * tests call signedInAgent first, and later steps read that account or prefs(). Emails built with
 * System.nanoTime() keep the new-account and unknown-account cases from matching an address
 * already on the server.
 */
package com.calvalor.www.advancedproducer

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

// The checks and failure paths of start, sign-in, registration, password reset, links, push messages and support.
@RunWith(RobolectricTestRunner::class)
class AccessRulesTest : AccessSteps() {

    /**
     * Reads the message text of the dialog returned by dialog(), so each assertion sees the alert
     * shown last.
     */
    private fun message() = shadowOf(dialog()).message.toString()

    @Test
    fun startMovesOnAfterTwoSecondsWhenTrainingDoesNotArriveAndAtOnceWhenItFails() {
        // Port 0 makes the system pick a free port. The socket is never accepted or answered, so
        // the intro screen's request neither succeeds nor fails and only its timer can move the
        // screen on.
        ServerSocket(0).use { silent ->  // accepts the connection and never answers
            atServer("http://localhost:${silent.localPort}") {
                launch(introScreen::class.java)
                // Sleeps in real time before the looper clock is advanced, because the request
                // runs outside the paused main looper.
                Thread.sleep(300)
                // At 1900 ms the clock is still short of the 2 s limit, so no screen may have been
                // started yet.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
                assertNull(nextStarted())
                // Another 200 ms brings the clock to 2100 ms, past the limit, so the timer fires
                // and loginRegister starts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                assertEquals(loginRegister::class.java.name, nextStarted()!!.component!!.className)
            }
        }
        atServer(backend().url + "/missing") {  // the stand-in answers 404
            launch(introScreen::class.java)
            // No looper time is advanced here, so the start can only come from the failed request
            // and not from the timer.
            assertEquals(loginRegister::class.java.name, waitForStart().component!!.className)  // clock still short of 2 s
        }
    }

    @Test
    fun loginChecksEntriesAndShowsTheServersRefusalWithAnOkayButton() {
        val account = signedInAgent()
        val screen = launch(login::class.java)
        // "agent@example" has no dot after the @ and "12345" has five characters, so both checks
        // must fail and be listed together in one alert.
        screen.findViewById<EditText>(R.id.editEmail_LI).setText("agent@example")
        screen.findViewById<EditText>(R.id.editPassword_LI).setText("12345")
        screen.findViewById<View>(R.id.loginButton_LI).performClick()
        assertEquals("There is an error in your entry:", latestAlertTitle())
        assertTrue(message().contains("Enter a valid email") && message().contains("at least 6 characters"))
        assertEquals("Okay", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)

        screen.findViewById<EditText>(R.id.editEmail_LI).setText(account.email)
        // The email is now well formed and the password long enough, so the request reaches the
        // server, which refuses it.
        screen.findViewById<EditText>(R.id.editPassword_LI).setText("wrong-password")
        screen.findViewById<View>(R.id.loginButton_LI).performClick()
        waitUntil { latestAlertTitle() == "Login Error" }
        assertEquals("Sorry, the email or password is incorrect.", message())
        assertEquals("Okay", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("Try Again", screen.findViewById<Button>(R.id.loginButton_LI).text.toString())
        assertNull(nextStarted())
    }

    @Test
    fun registerChecksEntriesFollowUpAnswerAndPrivacyBox() {
        val screen = launch(register::class.java)
        val next = screen.findViewById<View>(R.id.nextButton_REG)
        // Tapping Next on an empty form must list every missing entry at once and leave Next
        // enabled.
        next.performClick()
        assertEquals("There is an error in your entry:", latestAlertTitle())
        assertTrue(message().contains("Enter your first name") && message().contains("Enter your email") &&
            message().contains("Enter a password") && message().contains("how you heard about us"))
        assertTrue(next.isEnabled)

        val spinner = screen.findViewById<Spinner>(R.id.hearSpinner_REG)
        // Calls the listener directly with a null view, as happens when selection state is
        // restored. It must not crash.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 0, 0)  // restored state reports no view
        // Both the email (no dot in the domain) and the 5-character password are invalid again.
        fillRegistration(screen, "rita@example", "12345")
        spinner.setSelection(10, false)  // Referral, nobody named
        // A referral choice with nobody named adds its own line to the same error list.
        next.performClick()
        assertTrue(message().contains("Enter a valid email") && message().contains("at least 6 characters") &&
            message().contains("Please share who referred you"))

        // An email unique to this run and a 7-character password pass the entry checks.
        fillRegistration(screen, "rita" + System.nanoTime() + "@example.com", "secret1")
        screen.findViewById<EditText>(R.id.editHearOther_REG).setText("Sam")
        // Every entry is valid, but the privacy box is unchecked, so the privacy alert is shown
        // instead of sending.
        next.performClick()
        assertEquals("Agree to our Privacy Policy", latestAlertTitle())
        assertTrue(next.isEnabled)
    }

    @Test
    fun registerConfirmCancelledAllowsNextAgainAndATakenEmailIsRefused() {
        val taken = signedInAgent().email
        val screen = launch(register::class.java)
        val next = screen.findViewById<View>(R.id.nextButton_REG)
        fillRegistration(screen, taken, "secret1")
        screen.findViewById<Spinner>(R.id.hearSpinner_REG).setSelection(1, false)
        screen.findViewById<CheckBox>(R.id.privacyCheckBox_REG).isChecked = true
        // With everything valid, the confirmation dialog appears and Next is locked while it is
        // open.
        next.performClick()
        assertFalse(next.isEnabled)
        // Cancelling the confirmation must unlock Next again once the looper has run.
        dialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(next.isEnabled)

        next.performClick()
        // Confirming sends the registration, and the server refuses the email taken by the
        // signed-in agent.
        clickButton(AlertDialog.BUTTON_POSITIVE)
        waitUntil { latestAlertTitle() == "Registration Error" }
        assertTrue(message().contains("been registered"))
        assertTrue(next.isEnabled)
        assertNull(nextStarted())
    }

    @Test
    fun resetLinkRequestChecksTheEmailAndReportsAnUnknownAccount() {
        // The "email" extra prefills the field, and "nobody@" fails the email check before
        // anything is sent.
        val screen = launch(forgotPassword::class.java, Intent().putExtra("email", "nobody@"))
        viewWithText(screen, "Send reset link").performClick()
        assertEquals("There is an error in your entry:", latestAlertTitle())
        assertTrue(message().contains("Enter a valid email"))

        // A well-formed address unique to this run reaches the server, which reports no matching
        // account and leaves the screen open.
        screen.findViewById<EditText>(R.id.editEmail_FP).setText("nobody" + System.nanoTime() + "@example.com")
        viewWithText(screen, "Send reset link").performClick()
        waitUntil { latestAlertTitle() == "Reset Error" }
        assertTrue(message().contains("no account was found"))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun newPasswordChecksEntriesRefusesAUsedKeyAndNeedsAKey() {
        val account = signedInAgent()
        // The reset key is the last path segment of the link mailed for the account.
        val key = Uri.parse(mailResetLink(account.email)).lastPathSegment
        val screen = launch(passwordReset::class.java, Intent().putExtra("user_key", key))
        val password = screen.findViewById<EditText>(R.id.editPassword_PR)
        val confirm = screen.findViewById<EditText>(R.id.editConfirmPassword_PR)
        val reset = screen.findViewById<View>(R.id.resetButton_PR)
        // A 5-character password with an empty confirmation yields both errors in one alert.
        password.setText("12345")
        reset.performClick()
        assertTrue(message().contains("at least 6 characters") && message().contains("Re-enter your new password"))
        password.setText("newpass1")
        confirm.setText("newpass2")
        reset.performClick()
        assertTrue(message().contains("do not match"))

        confirm.setText("newpass1")
        // Matching passwords succeed, and tapping Reset again with the same key is refused as
        // already used.
        reset.performClick()
        waitUntil { latestAlertTitle() == "Password Reset" }
        reset.performClick()
        waitUntil { latestAlertTitle() == "Reset Error" }
        assertTrue(message().contains("already been used"))

        // Without a "user_key" extra the screen reports it cannot reset, and its button leads to
        // login.
        launch(passwordReset::class.java)
        assertEquals("Unable to Reset Password", latestAlertTitle())
        clickButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(login::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun refusedVerifyLinkKeepsTheEmailUnverifiedAndLeadsHome() {
        signedInAgent()
        prefs().edit().putBoolean("emailVerified", false).apply()
        // A verify link with a key the server does not know.
        launch(introScreen::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app-backend.example/verify/unknown")))
        waitUntil { latestAlertTitle() == "Error Saving Info" }
        // Nothing starts until the error is acknowledged. The positive button then leads to
        // trainingOrAdvance.
        assertNull(nextStarted())
        clickButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)
        assertFalse(prefs().getBoolean("emailVerified", true))
    }

    @Test
    fun pushShowsAPlainBodyClosesWithoutOneAndFallsBackForAnUnknownGuide() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // Delivers a notification with the given data and body to the service, then launches the
        // notificationDialog intent the service started.
        fun push(data: Map<String, String>, body: String?): notificationDialog {
            service.onMessageReceived(RemoteMessage(data, RemoteMessage.Notification("Hello", body)))
            return launch(notificationDialog::class.java, nextStarted()!!)
        }
        val plain = push(emptyMap(), "Rates are down this week")
        assertEquals("Hello", latestAlertTitle())
        assertEquals("Okay", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
        clickButton(AlertDialog.BUTTON_POSITIVE)
        assertTrue(plain.isFinishing)

        // With no body the dialog screen finishes at once without showing anything.
        assertTrue(push(emptyMap(), null).isFinishing)

        // A Training target naming a guide that does not exist still shows the body, and OK falls
        // back to trainingHome.
        push(mapOf("goTo" to "Training", "guideName" to "No Such Guide"), "New guide")
        waitUntil { dialogText().contains("New guide") }
        clickButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(trainingHome::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun supportFormNeedsSubjectAndMessageAndReportsAFailedSend() {
        signedInAgent()
        val form = launch(contactForm::class.java)
        val send = viewWithText(form, "Send")
        // Subject and message are checked one at a time, so the subject alert comes first.
        send.performClick()
        assertEquals("Enter Subject", latestAlertTitle())
        form.findViewById<EditText>(R.id.editSubject_CF).setText("Payout")
        send.performClick()
        assertEquals("Enter Message", latestAlertTitle())

        // With the connection cut, the send fails: the alert names the failure, the button offers
        // Try Again and stays enabled, and the form stays open.
        offline()
        form.findViewById<EditText>(R.id.editMessage_CF).setText("When is it paid?")
        send.performClick()
        assertTrue(dialogText().contains("Could Not Send Message") && dialogText().contains("not connected to the internet"))
        assertEquals("Try Again", (send as Button).text.toString())
        assertTrue(send.isEnabled)
        assertFalse(form.isFinishing)
    }
}
