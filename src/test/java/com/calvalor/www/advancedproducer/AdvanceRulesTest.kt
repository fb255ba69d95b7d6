/*
 * Drives the advance-application screens under Robolectric: the amount screen, contract photos,
 * the camera screen, the application form, manual bank details and the state/zip check. Each test
 * seeds a signed-in agent and a saved draft through AdvanceSteps, launches the screen under test
 * and taps its controls by label. Results are read back from the latest alert and its message, the
 * shared preferences, the photo files acCam names, the saved draft and the backend's application
 * map. The camera is shadowed by AdvanceShutterCamera for the whole class, so shooting and
 * previewing need no device. Steps within one test build on each other: a draft, photo or
 * preference left by one step is what the next screen reads.
 */
package com.calvalor.www.advancedproducer

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AdvanceShutterCamera::class])
class AdvanceRulesTest {

    // The form of an application the server has created, its contract photos already uploaded.
    private fun openForm(type: String, amount: Int = 3000, email: String = "agent@example.com"): advance_application {
        // The agent is signed in first because the backend application below is created for that
        // agent.
        val agent = signedInAgent()
        // The email is overridable so a test can open the form with an empty one and reach the
        // sign-in alert.
        prefs().edit().putString("email", email).apply()
        // System.nanoTime makes the key differ on each call, so several forms opened in one test
        // get separate backend applications.
        val key = "app-" + System.nanoTime()
        backend().applications[key] = backend.Application(key, agent)
        // The draft points at that key and marks photos as uploaded, so the form opens as if the
        // contract pages were already done.
        AdvanceSteps.saveDraft(type, amount) { appKey = key; photosHaveBeenUploaded = true }
        return launch(advance_application::class.java)
    }

    // Presets per type, the typed amount's cap and format, and the checked mistakes.
    @Test
    fun amountScreenCapsTheTypedAmountAndChecksTheAnswers(): Unit = with(AdvanceSteps) {
        signedInAgent()
        // A blank decision and spinner position 0 leave "how you heard about us" unanswered, which
        // is the error expected after an amount is picked.
        saveDraft("Listing", 0) { decideToGetAdvance = ""; decideSpinnerPos = 0 }
        val listing = launch(advance_amount::class.java)
        // A Listing draft shows three preset amounts, formatted with a dollar sign and a thousands
        // comma.
        assertEquals(listOf("\$2,500", "\$3,500", "\$4,500"),
            listOf(listing.smallAmount, listing.medAmount, listing.largeAmount).map { it.text.toString() })
        // Next with no preset picked and nothing typed must stop at the select-amount alert.
        listing.tap("Next")
        assertEquals("Select Advance Amount", latestAlertTitle())
        listing.tap("\$3,500")
        listing.tap("Next")
        // Once an amount is chosen, the remaining mistakes are gathered into one error alert.
        assertEquals("There is an error in your application", latestAlertTitle())
        assertTrue(message().contains("Please share how you heard about us"))

        saveDraft("Pending", 0) { decideToGetAdvance = ""; decideSpinnerPos = 0 }
        val pending = launch(advance_amount::class.java)
        // The Listing screen hides the typed-amount field, and the Pending screen hides the
        // largest preset instead.
        assertEquals(View.INVISIBLE, listing.otherText.visibility)
        assertEquals(View.INVISIBLE, pending.largeAmount.visibility)
        pending.otherText.setText("25000")
        // Appending a digit past 25000 is refused, so the field stays at the cap and shows it
        // formatted, while amount holds the plain number.
        pending.otherText.append("1")
        assertEquals("\$25,000", pending.otherText.text.toString())
        assertEquals(25000, pending.amount)
        pending.otherText.setText("")
        // Clearing the typed field and pressing Next gives the enter-amount alert rather than the
        // select-amount one.
        pending.tap("Next")
        assertEquals("Enter Advance Amount", latestAlertTitle())
        pending.tap("\$3,000")
        // Spinner position 12 needs a written explanation; leaving it blank adds the "other"
        // error.
        pending.decideSpinner.setSelection(12)
        pending.tap("Next")
        assertTrue(message().contains("Please explain \"other\""))
        // While errors remain the draft keeps its amount of 0, so the chosen $3,000 is not saved.
        assertEquals(0, AdvanceSteps.draft().amountRequested)

        // Contract photos already taken: Retake All Pics drops them before the pages open.
        photo("contract_2.jpg")
        // The flag and the file are set together so the retake prompt appears and both can be
        // checked as cleared.
        prefs().edit().putBoolean("hasContractPages", true).apply()
        pending.tap("Contract photos")
        assertEquals("Retake Contract Pictures?", latestAlertTitle())
        // Confirming must delete the photo file and reset the flag before the contract pages
        // screen starts.
        press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(acCam("contract_2.jpg").exists())
        assertFalse(prefs().getBoolean("hasContractPages", true))
        started(contractPages::class.java)
    }

    // Next needs a photo and a created application; a failed create that later succeeds goes on.
    @Test
    fun contractPagesNeedAPhotoAndACreatedApplication(): Unit = with(AdvanceSteps) {
        signedInAgent()
        // createAppHasChanged makes the contract pages screen try to create the application on the
        // server.
        saveDraft("Pending", 3000) { createAppHasChanged = true }
        val cm = context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The live network info is kept so it can be restored later in the test.
        val network = cm.activeNetworkInfo
        // A null active network makes the screen behave as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val pages = controller(contractPages::class.java, Intent())
        // With no contract photo, Next stops at the missing-photos alert before any network check.
        pages.get().tap("Next")
        assertEquals("Missing Contract Photos", latestAlertTitle())

        photo("contract_1.jpg")
        pages.get().tap("Next")
        // With a photo but no network, the offline alert appears, and its positive button sends
        // the user back to the amount screen.
        assertEquals("No Internet Connection", latestAlertTitle())
        press(AlertDialog.BUTTON_POSITIVE)
        started(advance_amount::class.java)

        // Failed on the first resume, created on a later one: Next goes on to the form.
        val again = controller(contractPages::class.java, Intent())
        // Pausing while offline and resuming with the network back makes the resume retry the
        // create.
        again.pause()
        shadowOf(cm).setActiveNetworkInfo(network)
        again.resume()
        // The create finishes off the main thread, so the test waits until the draft holds the new
        // application key.
        waitUntil { draft().appKey != "" }
        again.get().tap("Next")
        started(advance_application::class.java)
    }

    // The file each camera type leaves, Retake, and declining the camera.
    @Test
    fun cameraTypesKeepTheirFilesRetakeReopensAndTheRationaleCanBeDeclined(): Unit = with(AdvanceSteps) {
        // A dl shot first lands in a preview file, whose name the review intent carries in "file".
        val dl = shoot(Intent().putExtra("camType", "dl"))
        assertEquals("dl_preview.jpg", dl.getStringExtra("file"))
        // Using the photo renames the preview to dl_0.jpg and removes the preview file.
        usePhoto(dl)
        assertTrue(acCam("dl_0.jpg").exists() && !acCam("dl_preview.jpg").exists())

        // A pending account number is stored to show that keeping a check photo clears it.
        prefs().edit().putString("newBankAcctNum", "999").apply()
        val check = shoot(Intent().putExtra("camType", "check"))
        // Retake on the review screen opens the camera again with the same camType.
        launch(review_photo::class.java, check).tap("Retake")
        val retake = started(cameraView::class.java)
        assertEquals("check", retake.getStringExtra("camType"))
        usePhoto(shoot(retake))
        assertTrue(acCam("check_0.jpg").exists())
        // Keeping a check photo empties the pending account number, since the photo replaces
        // manual bank entry.
        assertEquals("", prefs().getString("newBankAcctNum", null))

        // With the rationale flag on and the permission denied, the camera screen asks before
        // requesting the permission.
        shadowOf(context().packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        shadowOf(context() as android.app.Application).denyPermissions(Manifest.permission.CAMERA)
        val cam = launch(cameraView::class.java, Intent().putExtra("camType", "contract").putExtra("photoNumber", 2))
        assertEquals("App Requires Camera", latestAlertTitle())
        // Declining the rationale finishes the camera screen.
        press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(cam.isFinishing)
    }

    // On a portrait phone the turned preview fills the screen's width at its own aspect.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun cameraPreviewFitsThePortraitScreen(): Unit = with(AdvanceSteps) {
        shadowOf(context() as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        val cam = launch(cameraView::class.java, Intent().putExtra("camType", "contract"))
        // Idling lets the posted preview layout run before its sizes are read.
        idle()
        val width = android.content.res.Resources.getSystem().displayMetrics.widthPixels
        assertEquals(width, cam.preview.layoutParams.width)
        // Height is width times previewAspect, truncated; an aspect of 4/3 would give 1233 × 4/3 =
        // 1644 px.
        assertEquals((width * cam.previewAspect!!).toInt(), cam.preview.layoutParams.height)
    }

    // Every checked mistake is listed; Listing does not ask for the closing details.
    @Test
    fun applicationFormListsEachMistake(): Unit = with(AdvanceSteps) {
        // Pending with default amount and email, so only the form's own fields are in error.
        val pending = openForm("Pending")
        pending.editBrokerEmail.setText("bob@")
        // An invalid broker email and an empty zip add their own bullets next to the blank
        // required fields.
        pending.editZip.setText("")
        pending.tap("Submit")
        assertEquals("There is an error in your application:", latestAlertTitle())
        for (bullet in listOf("net commission", "pending deals", "number of listings", "homes you sold", "Closing Company",
                "Closing Contact", "email for your Closing Company", "phone number for your Closing Company",
                "Enter your zip code", "valid email for your broker", "Terms & Conditions"))
            assertTrue(bullet, message().contains(bullet))
        // The home address is not listed, so it is already filled when the form opens.
        assertFalse(message().contains("home address"))
        assertEquals("Okay", alert().getButton(AlertDialog.BUTTON_POSITIVE).text.toString())

        val listing = openForm("Listing")
        // Listing hides the closing-company fields, and their bullets must not appear.
        assertEquals(View.GONE, listing.editClosingCompany.visibility)
        listing.editBrokerPhone.setText("555-0199")
        // A one-letter state and a malformed broker phone each add a bullet for a Listing
        // application.
        listing.editState.setText("M")
        listing.tap("Submit")
        assertFalse(message().contains("Closing"))
        assertTrue(message().contains("valid broker phone number") && message().contains("state of residence"))
    }

    // No amount, no email, a state/zip mismatch confirmed, and the server's refusal shown.
    @Test
    fun applicationFormStopsOnMissingAmountOrEmailAndShowsTheServersAnswer(): Unit = with(AdvanceSteps) {
        // An amount of 0 stops submission at once, and confirming closes the form.
        val noAmount = openForm("Listing", 0)
        noAmount.tap("Submit")
        assertEquals("Missing Advance Amount", latestAlertTitle())
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(noAmount.isFinishing)

        // An empty stored email makes Submit ask for a new sign-in; confirming removes authKey and
        // opens loginRegister.
        val noEmail = openForm("Listing", email = "")
        noEmail.tap("Submit")
        assertEquals("Return to Sign in", latestAlertTitle())
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(null, prefs().getString("authKey", null))
        started(loginRegister::class.java)

        val form = openForm("Listing")
        // fill() supplies valid entries, and the state is then changed so it no longer matches the
        // zip.
        form.fill()
        form.editState.setText("CA")
        // Removing the application from the backend makes the upload fail with a not-found answer.
        backend().applications.remove(draft().appKey)
        form.tap("Submit")
        assertEquals("Check State and Zip Code", latestAlertTitle())
        // Confirming the mismatch sends the application anyway.
        press(AlertDialog.BUTTON_POSITIVE)
        // The upload runs off the main thread; the button relabelled "Try Again" shows the failure
        // has been handled.
        waitUntil { form.submitButton.text.toString() == "Try Again" }
        assertEquals("Error Uploading Application", latestAlertTitle())
        assertTrue(message().contains("was not found"))
        assertEquals("Okay", alert().getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        // After the failure the button is enabled again, so the user can resubmit.
        assertTrue(form.submitButton.isEnabled)
    }

    // Bank details by hand are checked, kept as pending values (dropping a check photo), or discarded.
    @Test
    fun manualBankInfoChecksSavesAndDiscards(): Unit = with(AdvanceSteps) {
        signedInAgent()
        // A check photo is present so saving manual details can be seen to delete it.
        photo("check_0.jpg")
        launch(bankInfoPhotoOrManual::class.java).tap("Enter bank info")
        // The manual screen is launched with the very intent the Enter bank info tap started.
        val manual = launch(manualBankInfo::class.java, started(manualBankInfo::class.java))
        // The name on the account is prefilled from the signed-in agent.
        assertEquals("Ann Agent", manual.editNameOnAccount.text.toString())
        manual.editRoutingNumber.setText("")
        manual.tap("Save")
        assertEquals("There is an error in your entry:", latestAlertTitle())
        // Only the emptied routing number is listed; the prefilled name passes.
        assertTrue(message().contains("Routing Number") && !message().contains("Name on"))
        manual.editRoutingNumber.setText("021000021")
        manual.tap("Save")
        assertEquals("021000021", prefs().getString("newBankRoutingNum", null))
        // Saving stores the entries as pending values under the new* keys, keeping the account
        // number the form opened with.
        assertEquals("123456789", prefs().getString("newBankAcctNum", null))
        assertFalse(acCam("check_0.jpg").exists())
        assertTrue(manual.isFinishing)

        val cancelled = launch(manualBankInfo::class.java)
        cancelled.editAccountNumber.setText("1")
        // Cancel drops the typed account number and leaves the saved pending value as it was.
        cancelled.tap("Cancel")
        assertEquals("123456789", prefs().getString("newBankAcctNum", null))
    }

    // The state must be known (any case) and the zip inside its range.
    @Test
    fun stateAndZipMustMatch() {
        val states = States()
        // "2108" passes for MA, so the zip is compared as a number and a dropped leading zero
        // still falls inside the range.
        assertTrue(states.validStateAndZip("MA", "2108"))
        assertTrue(states.validStateAndZip("ca", "90210"))
        // The same Boston zip with CA fails because it lies outside California's range.
        assertFalse(states.validStateAndZip("CA", "02108"))
        assertFalse(states.validStateAndZip("XX", "02108"))
        // 83128 passes and 83129 fails, so WY's upper bound is inclusive at 83128.
        assertTrue(states.validStateAndZip("WY", "83128"))
        assertFalse(states.validStateAndZip("WY", "83129"))
        // Empty, non-numeric and ZIP+4 forms are all rejected.
        for (zip in listOf("", "abc", "02108-1234")) assertFalse(states.validStateAndZip("MA", zip))
    }
}
