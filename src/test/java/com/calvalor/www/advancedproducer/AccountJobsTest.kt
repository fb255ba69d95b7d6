/*
 * Checks the account screen reached through the home screen's drawer: showing the profile, saving
 * it, changing the email, pending licence and bank documents, cancel, sign-out and the save's
 * validation and failure paths. openAccount opens the screen through the home screen's menu and
 * builds it from the intent that was started. Pending documents are files in AC_Cam, where a "_0"
 * name is the photo still pending and a "_1" name is the saved one, together with "new…" bank keys
 * in prefs(). The tests create these files and keys directly and then pause and resume the
 * controller so the screen reads them again. Results are read from the backend's account records,
 * prefs() and the next started intent.
 */
package com.calvalor.www.advancedproducer

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

// The account screen opened from the drawer of the home screen, against the stand-in.
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Test
    fun viewShowsTheStoredProfileAndLogoGoesHome() {
        val agent = signedInAgent()
        val screen = openAccount().get()
        // These values are the profile signedInAgent stores. The two checkmarks are shown because
        // the account already has a licence photo and bank details.
        assertEquals("Ann", screen.editFirstName.text.toString())
        assertEquals(agent.email, screen.editEmail.text.toString())
        assertEquals("Boston", screen.editCity.text.toString())
        assertEquals("Bob Broker", screen.editBrokerName.text.toString())
        assertEquals("LIC123", screen.editLicenseNum.text.toString())
        assertEquals(View.VISIBLE, screen.dlCheckmark.visibility)
        assertEquals(View.VISIBLE, screen.checkCheckmark.visibility)
        // The logo goes home without saving.
        screen.navLogo.performClick()
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)
    }

    @Test
    fun saveSendsTheProfileStoresItAndGoesHome() {
        val agent = signedInAgent()
        val screen = openAccount().get()
        screen.editFirstName.setText("Anna")
        screen.editCity.setText("Cambridge")
        screen.saveButton.performClick()
        val home = waitForStart()
        assertEquals(trainingOrAdvance::class.java.name, home.component!!.className)
        // The home intent carries FLAG_ACTIVITY_CLEAR_TASK, so the account screen does not stay on
        // the back stack.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val stored = backend().account(agent.email)!!
        assertEquals("Anna", stored.fields["firstName"])
        assertEquals("Cambridge", stored.fields["city"])
        assertEquals("Anna", prefs().getString("firstName", ""))
        assertEquals("Cambridge", prefs().getString("city", ""))
        // No new bank details were entered: the saved ones stay.
        assertEquals("123456789", prefs().getString("bankAcctNum", ""))
        assertEquals("Ann Agent", prefs().getString("nameOnBankAcct", ""))
    }

    @Test
    fun changeEmailAsksThenSendsTheNewAddressForVerification() {
        val agent = signedInAgent()
        val screen = openAccount().get()
        // The address is unique to this run, so the server cannot hold it already.
        val newEmail = "new" + System.nanoTime() + "@example.com"
        screen.editEmail.setText(newEmail)
        screen.saveButton.performClick()
        assertEquals("Change Account Email", latestAlertTitle())
        answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)
        // The new address waits as pendingEmail until verified, a verify link is issued for it,
        // and the stored email stays the old one.
        assertEquals(newEmail, backend().account(agent.email)!!.pendingEmail)
        assertNotNull(backend().lastLink(newEmail, "verify"))
        assertEquals(agent.email, prefs().getString("email", ""))
    }

    @Test
    fun licencePhotoOpensTheCameraThenReviewAndIsUploadedBySave() {
        val agent = signedInAgent()
        // Both the server photos and the flag are cleared so the checkmark starts hidden and the
        // button opens the camera.
        agent.photos.clear()
        prefs().edit().putBoolean("hasDriversLicensePic", false).apply()
        val controller = openAccount()
        val screen = controller.get()
        assertEquals(View.GONE, screen.dlCheckmark.visibility)
        screen.driversLicenseButton.performClick()
        val camera = waitForStart()
        assertEquals(cameraView::class.java.name, camera.component!!.className)
        assertEquals("dl", camera.getStringExtra("camType"))
        // The camera and review screens leave the pending photo.
        val photo = byteArrayOf(-1, -40, 7, 8, 9)
        // Writing dl_0.jpg, then pausing and resuming, lets onResume find the pending photo as if
        // the review screen had just saved it.
        File(acCam(), "dl_0.jpg").writeBytes(photo)
        controller.pause().resume()
        assertEquals(View.VISIBLE, screen.dlCheckmark.visibility)
        // Once a pending photo exists, the same button opens the review screen for that file
        // instead of the camera.
        screen.driversLicenseButton.performClick()
        val review = waitForStart()
        assertEquals(review_photo::class.java.name, review.component!!.className)
        assertEquals("dl", review.getStringExtra("camType"))
        assertEquals("dl_0.jpg", review.getStringExtra("file"))

        screen.saveButton.performClick()
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)
        // Saving uploads the pending photo's bytes and renames dl_0.jpg to dl_1.jpg, so the saved
        // photo is kept locally.
        assertArrayEquals(photo, backend().account(agent.email)!!.photos["driversLicense"])
        assertFalse(File(acCam(), "dl_0.jpg").exists())
        assertArrayEquals(photo, File(acCam(), "dl_1.jpg").readBytes())
        assertTrue(prefs().getBoolean("hasDriversLicensePic", false))
    }

    @Test
    fun bankInfoOpensTheBankScreenAndSaveUploadsThePendingDetails() {
        // The lambda blanks the three bank fields of the seeded account so it starts without bank
        // details.
        val agent = signedInAgent { p -> listOf("nameOnBankAcct", "bankRoutingNum", "bankAcctNum").forEach { p[it] = "" } }
        prefs().edit().putBoolean("hasBankingInfo", false).apply()
        val controller = openAccount()
        val screen = controller.get()
        assertEquals(View.GONE, screen.checkCheckmark.visibility)
        screen.bankInfoButton.performClick()
        assertEquals(bankInfoPhotoOrManual::class.java.name, waitForStart().component!!.className)
        // manualBankInfo's save leaves the pending bank details.
        prefs().edit().putString("newNameOnBankAcct", "Ann Agent").putString("newBankRoutingNum", "011000015")
            .putString("newBankAcctNum", "987654321").apply()
        controller.pause().resume()
        assertEquals(View.VISIBLE, screen.checkCheckmark.visibility)

        screen.saveButton.performClick()
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)
        assertEquals("987654321", backend().account(agent.email)!!.fields["bankAcctNum"])
        assertEquals("987654321", prefs().getString("bankAcctNum", ""))
        assertEquals("011000015", prefs().getString("bankRoutingNum", ""))
        assertEquals("", prefs().getString("newBankAcctNum", "x"))
        assertTrue(prefs().getBoolean("hasBankingInfo", false))
    }

    @Test
    fun cancelAndTopBarBackDiscardPendingDocumentsAndClose() {
        signedInAgent()
        // Runs the same checks once for the Cancel button and once for the top bar's back arrow.
        for (useBack in listOf(false, true)) {
            prefs().edit().putString("newBankAcctNum", "987654321").putString("newNameOnBankAcct", "Ann Agent").apply()
            File(acCam(), "check_0.jpg").writeBytes(byteArrayOf(1))
            File(acCam(), "dl_0.jpg").writeBytes(byteArrayOf(2))
            File(acCam(), "dl_1.jpg").writeBytes(byteArrayOf(3))
            val screen = openAccount().get()
            if (useBack) screen.navBack.performClick() else screen.cancelButton.performClick()
            assertTrue(screen.isFinishing)
            // Discarding blanks the pending bank keys and deletes the "_0" files, while dl_1.jpg,
            // the saved licence photo, survives.
            assertEquals("", prefs().getString("newBankAcctNum", "x"))
            assertEquals("", prefs().getString("newNameOnBankAcct", "x"))
            assertFalse(File(acCam(), "check_0.jpg").exists())
            assertFalse(File(acCam(), "dl_0.jpg").exists())
            assertTrue(File(acCam(), "dl_1.jpg").exists())
        }
    }

    @Test
    fun signOutClearsPrefsDraftAndPhotosAndOpensLoginRegister() {
        signedInAgent()
        // Saves a draft with values so that sign-out has one to wipe.
        AdvanceApplication().apply { pendingOrListing = "Listing"; appKey = "k1" }.saveApplication(context())
        File(acCam(), "dl_1.jpg").writeBytes(byteArrayOf(1))
        File(acCam(), "contract_1.jpg").writeBytes(byteArrayOf(2))
        val screen = openAccount().get()
        screen.signOutButton.performClick()
        assertEquals("Sign Out?", latestAlertTitle())
        answer(AlertDialog.BUTTON_POSITIVE)
        val next = waitForStart()
        assertEquals(loginRegister::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Sign-out removes the login keys, resets the draft to empty values and deletes every file
        // in AC_Cam.
        assertFalse(prefs().contains("email"))
        assertFalse(prefs().contains("authKey"))
        assertFalse(prefs().getBoolean("signedIn", false))
        val draft = AdvanceApplication().openExistingApplication(context())
        assertEquals("", draft.pendingOrListing)
        assertEquals("", draft.appKey)
        assertEquals(0, acCam().listFiles()!!.size)
    }
    // ---- rules and error paths the save rests on ----

    @Test
    fun entryMistakesAreAllListedAndNothingIsSent() {
        val agent = signedInAgent()
        val screen = openAccount().get()
        screen.editFirstName.setText("")
        screen.editLastName.setText("")
        // "ann@example" differs from the stored email, so the change-email question comes before
        // validation, and "555-1234" is too short for a cell number.
        screen.editEmail.setText("ann@example")
        screen.editCellPhone.setText("555-1234")
        screen.saveButton.performClick()
        answer(AlertDialog.BUTTON_POSITIVE) // "Change Account Email": yes
        assertEquals("There is an error in your entry:", latestAlertTitle())
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        for (line in listOf("• Enter your first name", "• Enter your last name", "• Email is invalid",
                "• Enter a valid cell phone number"))
            assertTrue(line, message.contains(line))
        // The state and zip are left as stored, so no state line may appear. Nothing is sent and
        // nothing starts.
        assertFalse(message.contains("State"))
        assertTrue(screen.saveButton.isEnabled)
        assertEquals("Ann", backend().account(agent.email)!!.fields["firstName"])
        assertEquals(null, nextStarted())
    }

    @Test
    fun stateZipMismatchAsksAndYesSavesWithTheFormLocked() {
        val agent = signedInAgent()
        val screen = openAccount().get()
        // "CA" no longer fits the stored zip, so the save first asks for confirmation.
        screen.editState.setText("CA")
        screen.saveButton.performClick()
        assertEquals("Check State and Zip Code", latestAlertTitle())
        // No closes the question and keeps the form editable, and the server still holds "MA".
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(screen.saveButton.isEnabled)
        assertEquals("MA", backend().account(agent.email)!!.fields["state"])

        screen.saveButton.performClick()
        answer(AlertDialog.BUTTON_POSITIVE)
        // Locked while update_user runs, so a second tap cannot send it again.
        assertFalse(screen.saveButton.isEnabled)
        assertFalse(screen.cancelButton.isEnabled)
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)
        assertEquals("CA", backend().account(agent.email)!!.fields["state"])
    }

    @Test
    fun lostStoredEmailReturnsToSignInAlsoWhenTheAlertIsCancelled() {
        signedInAgent()
        // With the stored email blanked the save cannot proceed. Both the alert's button and
        // cancelling it clear all prefs and return to sign-in.
        prefs().edit().putString("email", "").apply()
        val screen = openAccount().get()
        screen.saveButton.performClick()
        assertEquals("Return to Sign in", latestAlertTitle())
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        assertEquals(loginRegister::class.java.name, waitForStart().component!!.className)
        assertTrue(prefs().all.isEmpty())
    }

    @Test
    fun saveWithoutDocumentsLeavesTheDocumentFlagsFalse() {
        // With no bank details, no licence photo and no pending documents, a save must not turn
        // either document flag on.
        val agent = signedInAgent { p -> listOf("nameOnBankAcct", "bankRoutingNum", "bankAcctNum").forEach { p[it] = "" } }
        agent.photos.clear()
        prefs().edit().putBoolean("hasDriversLicensePic", false).putBoolean("hasBankingInfo", false).apply()
        openAccount().get().saveButton.performClick()
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)
        assertFalse(prefs().getBoolean("hasDriversLicensePic", true))
        assertFalse(prefs().getBoolean("hasBankingInfo", true))
    }

    @Test
    fun refusedSaveShowsTheServerTextAndOffersTryAgain() {
        // Two agents are created and the tests go on as the second one, so the first one's email
        // is already taken.
        val taken = signedInAgent()
        signedInAgent()
        val screen = openAccount().get()
        // Taking the first agent's email makes the server refuse the save. Its text is shown, and
        // the button becomes Try Again and stays enabled.
        screen.editEmail.setText(taken.email)
        screen.saveButton.performClick()
        answer(AlertDialog.BUTTON_POSITIVE) // "Change Account Email": yes
        waitUntil { latestAlertTitle() == "Error Saving Info" }
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(message.contains("already been registered"))
        assertEquals("Try Again", screen.saveButton.text.toString())
        assertTrue(screen.saveButton.isEnabled)
        assertEquals(null, nextStarted())
    }

    /**
     * The folder is created if missing, so tests can write pending files before any screen does.
     */
    private fun acCam(): File = File(context().filesDir, "AC_Cam").apply { mkdirs() }

    // Home screen, right top button, drawer item "My Account": the account screen as the system starts it.
    private fun openAccount(): ActivityController<my_account> {
        // Opens the account screen the way a user does: the menu button, then the "My Account"
        // drawer item.
        val home = launch(trainingOrAdvance::class.java)
        home.navMenu.performClick()
        home.navigationView.menu.performIdentifierAction(R.id.nav_account, 0)
        val intent = waitForStart()
        assertEquals(my_account::class.java.name, intent.component!!.className)
        // Builds the screen from the intent the home screen actually sent, so its extras and flags
        // are the ones tested.
        return Robolectric.buildActivity(my_account::class.java, intent).setup()
    }

    // Taps a button of the alert shown last.
    private fun answer(which: Int) {
        // Taps the button, then runs the main looper so the click handlers and any dialogs or
        // starts they post take effect before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
