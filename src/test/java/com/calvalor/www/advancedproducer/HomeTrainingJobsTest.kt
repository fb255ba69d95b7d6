/*
 * Exercises the home screen, navigation drawer, email verification, call dialog, training menus,
 * guide and script screens and the two setup-wizard screens under Robolectric, split into a class
 * for the main paths and one for rules and error paths. Tests seed state through signedInAgent,
 * preference edits, photo files under AC_Cam and a training JSON file written to filesDir by
 * storeStandInTraining. They then click views found by id or by their shown text. Results are read
 * from the intent of the next started activity via assertOpens, from the latest alert, dialog or
 * toast, and from the account, link and mail records the backend keeps. The private helpers at the
 * end walk the view tree so buttons and guide cards can be found by label.
 */
package com.calvalor.www.advancedproducer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

// Home, drawer, verification, call dialog, training menus, guide, script and setup wizard.
@RunWith(RobolectricTestRunner::class)
class HomeTrainingJobsTest {

    /**
     * signedIn is cleared first, so the assertion after launch shows the home screen sets it back
     * to true.
     */
    @Test
    fun homeShowsTrainingLabelsAndOpensTrainingAndAdvance() {
        signedInAgent()
        prefs().edit().putBoolean("signedIn", false).apply()
        storeStandInTraining()
        val home = launch(trainingOrAdvance::class.java)
        assertTrue(prefs().getBoolean("signedIn", false))
        assertEquals("Access Bite-Sized \nStrategies for Savvy Realtors", home.trainingButton.text.toString())
        // The coming-soon button stays hidden while the menus still have guides that are not
        // flagged.
        assertEquals(View.GONE, home.comingSoonButton.visibility)
        home.trainingButton.performClick()
        assertOpens(trainingGuidesMenu::class.java)
        home.findViewById<View>(R.id.advanceButton_TOA).performClick()
        assertOpens(listingOrPending::class.java)
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        signedInAgent()
        storeStandInTraining()
        val home = launch(trainingOrAdvance::class.java)
        // The top bar's right button opens the drawer, whose menu is driven next.
        home.findViewById<View>(R.id.topBar_TOA).findViewById<View>(R.id.rightButton_TBD).performClick()
        for ((item, screen) in listOf(R.id.nav_account to my_account::class.java, R.id.nav_contact to contactForm::class.java,
                R.id.nav_faq to faq::class.java, R.id.nav_training to trainingGuidesMenu::class.java,
                R.id.nav_advance to listingOrPending::class.java)) {
            // performIdentifierAction dispatches each item as if tapped, and each item must start
            // its own screen.
            home.navigationView.menu.performIdentifierAction(item, 0)
            assertOpens(screen)
        }
    }

    @Test
    fun unverifiedAdvanceResendsTheLinkThenMovesOnOnceVerified() {
        val account = signedInAgent()
        // Both the backend account and the local flag say unverified, so the Advance tap has to
        // ask the server.
        account.verified = false
        prefs().edit().putBoolean("emailVerified", false).apply()
        val home = launch(trainingOrAdvance::class.java)
        val advance = home.findViewById<View>(R.id.advanceButton_TOA)
        advance.performClick()
        waitUntil { latestAlertTitle() == "Email Not Verified" }
        // The positive button resends the verification email, and the backend records a verify
        // link for the agent's address.
        pressAlertButton(AlertDialog.BUTTON_POSITIVE)  // Resend Verification Email
        waitUntil { latestAlertTitle() == "Check your email" }
        assertNotNull(backend().lastLink(account.email, "verify"))
        account.verified = true  // the user opened the link
        // Once the account is verified, the same tap passes the check, opens the
        // listing-or-pending screen and stores emailVerified as true.
        advance.performClick()
        assertOpens(listingOrPending::class.java)
        assertTrue(prefs().getBoolean("emailVerified", false))
    }

    @Test
    fun phoneIconShowsTheCallDialog() {
        signedInAgent()
        val screen = launch(listingOrPending::class.java)
        screen.findViewById<View>(R.id.topBar_LOP).findViewById<View>(R.id.rightButton_TBD).performClick()
        // The call dialog's texts are read from its decor view, since it is read as a plain dialog
        // rather than an alert.
        val shown = shownTexts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.contains("Call Us"))
        assertTrue(shown.contains("(555) 010-0100"))
    }

    @Test
    fun menuCardOpensTheGuide() {
        signedInAgent()
        storeStandInTraining()
        val menu = launch(trainingGuidesMenu::class.java)
        // The main menu shows three children in its vertical layout, one per menu section.
        assertEquals(3, menu.verticalLayout.childCount)
        assertTrue(shownTexts(menu.verticalLayout).containsAll(listOf("Working with Buyers", "Your First Call with a Buyer", "5 min")))
        // guideCard finds the transparent button over the card that shows this title.
        menu.guideCard("Your First Call with a Buyer").performClick()
        val guide = assertOpens(trainingVideo::class.java)
        assertEquals("Your First Call with a Buyer", guide.getStringExtra("title"))
        // The guide's JSON is passed whole as text, so the string must match the stored guide
        // exactly.
        assertEquals(standInGuide("Your First Call with a Buyer").toString(), guide.getStringExtra("jsonStr"))
    }

    @Test
    fun submenuCardOpensTheGuide() {
        signedInAgent()
        storeStandInTraining()
        // The submenu is chosen by the menuName extra; color is required as an extra but does not
        // change what is shown.
        val submenu = launch(trainingGuidesSubmenu::class.java, Intent().putExtra("menuName", "Working with Sellers").putExtra("color", 0))
        submenu.guideCard("Listing Presentation").performClick()
        val guide = assertOpens(trainingVideo::class.java)
        assertEquals("Listing Presentation", guide.getStringExtra("title"))
        assertEquals(standInGuide("Listing Presentation").toString(), guide.getStringExtra("jsonStr"))
    }

    @Test
    fun trainingHomeOpensSubmenuThenGuide() {
        signedInAgent()
        storeStandInTraining()
        launch(trainingHome::class.java).buttonTitled("Working with Sellers").performClick()
        // A menu button in the legacy home opens another trainingHome, carrying the menu name.
        val sellers = assertOpens(trainingHome::class.java)
        assertEquals("Working with Sellers", sellers.getStringExtra("menuName"))
        // The started intent is relaunched to follow into the submenu, where a guide button opens
        // the guide screen.
        launch(trainingHome::class.java, sellers).buttonTitled("Listing Presentation").performClick()
        assertEquals(standInGuide("Listing Presentation").toString(), assertOpens(trainingVideo::class.java).getStringExtra("jsonStr"))
    }

    @Test
    fun guideShowsItselfAndOpensItsDocumentAndScript() {
        signedInAgent()
        val video = launch(trainingVideo::class.java, openGuideFromMenu("Your First Call with a Buyer"))
        val json = standInGuide("Your First Call with a Buyer")
        assertEquals("Your First Call with a Buyer", video.titleText.text.toString())
        assertEquals("5 min", video.timeText.text.toString())
        assertEquals(json.getString("description"), video.descriptionText.text.toString())
        assertEquals(json.getString("objective"), video.objectiveText.text.toString())
        // This guide shows its thumbnail; adding a videoUrl hides it, as a later test shows.
        assertEquals(View.VISIBLE, video.thumbImage.visibility)
        video.buttonTitled("Buyer Call Checklist").performClick()
        val pdf = assertOpens(webview::class.java)
        // The document opens in the webview screen flagged as a PDF, with its address in "url".
        assertTrue(pdf.getBooleanExtra("pdf", false))
        assertEquals("https://app-backend.example/docs/buyer-call-checklist.pdf", pdf.getStringExtra("url"))
        video.scriptButton.performClick()
        val script = assertOpens(scripts::class.java)
        // The script screen receives the guide's script JSON under scriptJSON.
        assertEquals("First Call with a Buyer", JSONObject(script.getStringExtra("scriptJSON")).getString("scriptName"))
    }

    @Test
    fun guideEmailsItsDocumentsToTheUser() {
        val account = signedInAgent()
        val video = launch(trainingVideo::class.java, openGuideFromMenu("Your First Call with a Buyer"))
        video.emailButton.performClick()
        waitUntil { latestAlertTitle() == "Check your email" }
        // The mail body lists each document as "title: address" for the agent's email.
        assertTrue(backend().lastMail(account.email)!!.body.contains("Buyer Call Checklist: https://app-backend.example/docs/buyer-call-checklist.pdf"))
    }

    @Test
    fun guideAppliesForAnAdvanceCheckingVerification() {
        val account = signedInAgent()
        account.verified = false
        prefs().edit().putBoolean("emailVerified", false).apply()
        val video = launch(trainingVideo::class.java, openGuideFromMenu("Your First Call with a Buyer"))
        // The guide's advance button runs the same verification check as the home screen before
        // opening the flow.
        video.advanceButton.performClick()
        waitUntil { latestAlertTitle() == "Email Not Verified" }
        pressAlertButton(AlertDialog.BUTTON_POSITIVE)
        waitUntil { latestAlertTitle() == "Check your email" }
        account.verified = true
        video.advanceButton.performClick()
        assertOpens(listingOrPending::class.java)
    }

    @Test
    fun scriptStepsForwardBackAndFinishes() {
        // The script comes from the guide's own scriptJson, passed as text.
        val script = launch(scripts::class.java, scriptExtra(standInGuide("Your First Call with a Buyer").getJSONObject("scriptJson")))
        val dialog = script.findViewById<ViewGroup>(R.id.innerLinearLayout_S)
        // The first step shows the script name, the speaker with a colon, then the statement.
        assertTrue(shownTexts(dialog).containsAll(listOf("First Call with a Buyer", "Buyer:", "We might be. We have just started looking.")))
        // A choice button moves to the step named by its action.
        script.buttonTitled("Buyer is ready to look").performClick()
        assertTrue(shownTexts(dialog).contains("Tuesday works."))
        // Back returns to the previous step, so the first statement is shown again.
        script.findViewById<View>(R.id.backOneButton_S).performClick()
        assertTrue(shownTexts(dialog).contains("We might be. We have just started looking."))
        script.buttonTitled("Buyer is only browsing").performClick()
        // Two choices down the other branch reach the closing line, whose Finish button closes the
        // screen.
        script.buttonTitled("Set up listing alerts").performClick()
        assertTrue(shownTexts(dialog).contains("Perfect, I will email you the details today. Talk soon!"))
        script.buttonTitled("Finish").performClick()
        assertTrue(script.isFinishing)
    }

    @Test
    fun wizardTwoSavesTheEntriesAndOpensWizardThree() {
        // Licence number and year are blanked on the account so the wizard has them to fill, while
        // the home address is prefilled.
        signedInAgent { it["licenseNum"] = ""; it["yearLicensed"] = "" }
        val wizard = launch(setupWizard2::class.java)
        assertEquals("1 Main St", wizard.editHomeAddress.text.toString())
        wizard.editLicenseNum.setText("LIC9")
        wizard.editYearLicensed.setText("2015")
        wizard.nextButton.performClick()
        assertOpens(setupWizard3::class.java)
        // Next stores the entries in preferences before opening the third wizard screen.
        assertEquals("LIC9", prefs().getString("licenseNum", ""))
        assertEquals("2015", prefs().getString("yearLicensed", ""))
    }

    @Test
    fun wizardThreeUploadsBrokerLicenceAndBank() {
        // Brokerage and broker name start blank so they must come from the wizard.
        val account = signedInAgent { it["brokerage"] = ""; it["brokerName"] = "" }
        // A two-byte licence photo is written as dl_0.jpg, the name the upload reads.
        val dl = File(context().filesDir, "AC_Cam").apply { mkdirs() }.resolve("dl_0.jpg").apply { writeBytes(byteArrayOf(7, 8)) }
        prefs().edit().putBoolean("hasDriversLicensePic", false).putBoolean("hasBankingInfo", false)
            .putString("newNameOnBankAcct", "Ann A").putString("newBankRoutingNum", "021000021").putString("newBankAcctNum", "555666").apply()
        val wizard = launch(setupWizard3::class.java)
        wizard.editBrokerage.setText("Top Realty")
        wizard.editBrokerName.setText("Tom Top")
        wizard.submitButton.performClick()
        assertOpens(listingOrPending::class.java)
        // The backend account now holds the brokerage and the account number taken from the
        // pending value.
        assertEquals("Top Realty", account.fields["brokerage"])
        assertEquals("555666", account.fields["bankAcctNum"])
        // The uploaded licence photo carries exactly the bytes written above.
        assertEquals(listOf<Byte>(7, 8), account.photos["driversLicense"]!!.toList())
        assertTrue(prefs().getBoolean("hasDriversLicensePic", false) && prefs().getBoolean("hasBankingInfo", false))
        assertEquals("555666", prefs().getString("bankAcctNum", ""))
        // After a successful save the pending account number is emptied and the value moves to
        // bankAcctNum.
        assertEquals("", prefs().getString("newBankAcctNum", "x"))
        assertFalse(dl.exists())
        // The uploaded photo is moved from dl_0.jpg to dl_1.jpg.
        assertTrue(File(dl.parentFile, "dl_1.jpg").exists())
    }
}

// The rules, checks and error paths of the home, training and setup-wizard screens.
@RunWith(RobolectricTestRunner::class)
class HomeTrainingRulesTest {

    @Test
    fun advanceOpensTheFirstUnfinishedStep() {
        // A blank licence number is the first unfinished step, so Advance opens the second wizard
        // screen.
        signedInAgent { it["licenseNum"] = "" }
        val home = launch(trainingOrAdvance::class.java)
        val advance = home.findViewById<View>(R.id.advanceButton_TOA)
        advance.performClick()
        assertOpens(setupWizard2::class.java)
        // With the licence set, an empty broker email sends the user to the third screen.
        prefs().edit().putString("licenseNum", "L1").putString("brokerEmail", "").apply()
        advance.performClick()
        assertOpens(setupWizard3::class.java)
        // Even with a broker email, missing banking info keeps the user on the third screen.
        prefs().edit().putString("brokerEmail", "b@example.com").putBoolean("hasBankingInfo", false).apply()
        advance.performClick()
        assertOpens(setupWizard3::class.java)
    }

    @Test
    fun existingDraftContinuesOrStartsNew() {
        signedInAgent()
        val draft = AdvanceApplication()
        draft.pendingOrListing = "Pending"
        draft.amountRequested = 3000
        // A saved draft makes Advance ask whether to continue it.
        draft.saveApplication(context())
        val contract = File(context().filesDir, "AC_Cam").apply { mkdirs() }.resolve("contract_1.jpg").apply { writeBytes(byteArrayOf(1)) }
        val home = launch(trainingOrAdvance::class.java)
        val advance = home.findViewById<View>(R.id.advanceButton_TOA)
        advance.performClick()
        assertEquals("Complete Existing Application?", latestAlertTitle())
        // Continuing a draft opens the contract pages screen.
        pressAlertButton(AlertDialog.BUTTON_POSITIVE)  // Continue: no contract photos taken yet
        assertOpens(contractPages::class.java)
        advance.performClick()
        // Start New deletes the contract photo and empties the saved draft, so a fresh read has a
        // blank pendingOrListing.
        pressAlertButton(AlertDialog.BUTTON_NEGATIVE)  // Start New
        assertOpens(listingOrPending::class.java)
        assertFalse(contract.exists())
        assertEquals("", AdvanceApplication().openExistingApplication(context()).pendingOrListing)
    }

    @Test
    fun verifiedReplyRunsTheStepsAgainFromHomeAndDrawer() {
        signedInAgent { it["licenseNum"] = "" }  // verified at the stand-in
        prefs().edit().putBoolean("emailVerified", false).apply()
        val home = launch(trainingOrAdvance::class.java)
        home.findViewById<View>(R.id.advanceButton_TOA).performClick()
        assertOpens(setupWizard2::class.java)
        // The server's verified reply is stored, and the steps then run, opening the second wizard
        // screen.
        assertTrue(prefs().getBoolean("emailVerified", false))
        // The flag is cleared again so the drawer's advance item must also ask and run the steps.
        prefs().edit().putBoolean("emailVerified", false).apply()
        home.navigationView.menu.performIdentifierAction(R.id.nav_advance, 0)
        assertOpens(setupWizard2::class.java)
    }

    @Test
    fun trainingIsComingSoonWhenEveryMenuGuideIsFlagged() {
        signedInAgent()
        // Every guide is flagged with the string "true", which turns the whole training area into
        // coming soon.
        storeStandInTraining { json -> standInGuides(json).forEach { it.getJSONObject("trainingJson").put("comingSoon", "true") } }
        val home = launch(trainingOrAdvance::class.java)
        assertEquals(View.VISIBLE, home.comingSoonButton.visibility)
        home.navigationView.menu.performIdentifierAction(R.id.nav_training, 0)
        assertEquals("Coming Soon", latestAlertTitle())
        // The drawer's training item shows the coming-soon alert and starts no screen.
        assertNull(nextStarted())
        // A superuser passes the flag and reaches the training menu from the coming-soon button.
        prefs().edit().putBoolean("superuser", true).apply()
        launch(trainingOrAdvance::class.java).comingSoonButton.performClick()
        assertOpens(trainingGuidesMenu::class.java)
    }

    @Test
    fun comingSoonGuideOpensTheComingSoonGuideExceptForSuperusers() {
        signedInAgent()
        storeStandInTraining()
        val menu = launch(trainingGuidesMenu::class.java)
        // A flagged guide's card is labelled Coming Soon on the menu.
        assertTrue(shownTexts(menu.verticalLayout).contains("Coming Soon"))
        menu.guideCard("Referral Postcards").performClick()
        // For non-superusers a flagged card opens the guide named "Coming Soon" instead of its
        // own.
        assertEquals(standInGuide("Coming Soon").toString(), assertOpens(trainingVideo::class.java).getStringExtra("jsonStr"))
        prefs().edit().putBoolean("superuser", true).apply()
        launch(trainingGuidesMenu::class.java).guideCard("Referral Postcards").performClick()
        // A superuser opens the flagged guide itself.
        assertEquals(standInGuide("Referral Postcards").toString(), assertOpens(trainingVideo::class.java).getStringExtra("jsonStr"))
        val postcards = launch(trainingHome::class.java, Intent().putExtra("menuName", "Generating Leads")).buttonTitled("Referral Postcards")
        assertEquals(0.35f, postcards.alpha, 0.01f)  // dimmed for everyone in the legacy home
    }

    @Test
    fun submenuWithoutKnownNameIsEmpty() {
        storeStandInTraining()
        // With no menuName or an unknown one, the submenu shows none of the known guides.
        for (intent in listOf(Intent(), Intent().putExtra("menuName", "No Such Menu"))) {
            val submenu = launch(trainingGuidesSubmenu::class.java, intent)
            assertFalse(shownTexts(submenu.window.decorView).contains("Listing Presentation"))
        }
    }

    @Test
    fun submenusLinkingEachOtherShowEachGuideOnceAndItsGuidesTravelWhole() {
        // Menus 2 and 3 are linked to each other, forming a loop between two submenus.
        storeStandInTraining { json ->
            val menus = json.getJSONObject("trainingMenus").getJSONArray("menuList")
            fun link(from: Int, to: String) = menus.getJSONObject(from).getJSONArray("menuItems").put(JSONObject()
                .put("menuItemTitle", to).put("toGuide", "false").put("toSubmenu", "true").put("guideSubmenuName", to))
            link(2, "Generating Leads")      // Working with Sellers -> Generating Leads
            link(3, "Working with Sellers")  // and back
        }
        val submenu = launch(trainingGuidesSubmenu::class.java, Intent().putExtra("menuName", "Working with Sellers"))
        val texts = shownTexts(submenu.window.decorView)
        // Despite the loop, each title appears once, in this order, so building the submenu does
        // not revisit a menu.
        assertEquals(listOf("Working with Sellers", "Listing Presentation", "Generating Leads", "Referral Postcards"),
            texts.filter { it in listOf("Working with Sellers", "Listing Presentation", "Generating Leads", "Referral Postcards") })
        val guide = submenu.mainMenu!!.guides[0]
        // The first guide is written through Java serialization and read back.
        val bytes = java.io.ByteArrayOutputStream().also { java.io.ObjectOutputStream(it).writeObject(guide) }.toByteArray()
        val copy = java.io.ObjectInputStream(bytes.inputStream()).readObject() as Guide
        // Its training JSON must come back with the same text, so it travels whole between
        // screens.
        assertEquals(guide.trainingJSON.toString(), copy.trainingJSON.toString())
    }

    @Test
    fun scriptLineWithoutSpeakerIsAHeadingAndResetNeedsAScript() {
        // Reset with no script must do nothing rather than fail.
        launch(scripts::class.java).findViewById<View>(R.id.resetButton_S).performClick()  // no script given
        val dialog = JSONArray().put(JSONObject().put("personName", "You").put("personStatement", "Hi, this is Ann."))
            .put(JSONObject().put("personName", "").put("personStatement", ""))
        val json = JSONObject().put("scriptName", "Greeting").put("actionOrder", JSONArray().put("start"))
            .put("script", JSONObject().put("start", JSONObject().put("dialog", dialog).put("buttons", JSONArray())))
        val script = launch(scripts::class.java, scriptExtra(json))
        // The named line gets "You:" and its statement, while the unnamed line is a heading, shown
        // as a single empty text with no speaker label.
        assertEquals(listOf("Greeting", "You:", "Hi, this is Ann.", ""), shownTexts(script.findViewById(R.id.innerLinearLayout_S)))
    }

    @Test
    fun guideVideoScriptAndEmptyJson() {
        // A videoUrl switches the guide to the YouTube player.
        val json = standInGuide("Listing Presentation").put("videoUrl", "https://www.youtube.com/watch?v=abc123")
        val video = launch(trainingVideo::class.java, Intent().putExtra("jsonStr", json.toString()))
        assertEquals("abc123", video.youtubePlayer.videoId)  // the id after "v="
        // With a video the thumbnail is hidden.
        assertEquals(View.GONE, video.thumbImage.visibility)
        assertEquals(View.GONE, video.scriptButton.visibility)  // placeholder script
        // An empty jsonStr leaves the texts empty and hides the email button.
        val empty = launch(trainingVideo::class.java, Intent().putExtra("jsonStr", ""))
        assertEquals("", empty.descriptionText.text.toString())
        assertEquals(View.GONE, empty.emailButton.visibility)
    }

    @Test
    fun guideEmailFailuresShowTheirAlerts() {
        signedInAgent()
        // A template name the backend does not know makes the send fail with the could-not-send
        // alert.
        val json = standInGuide("Your First Call with a Buyer").put("mandrillTemplateName", "no-such-guide")
        val video = launch(trainingVideo::class.java, Intent().putExtra("jsonStr", json.toString()))
        video.emailButton.performClick()
        waitUntil { latestAlertTitle() == "Could Not Send Documents" }
        // With no active network the offline alert appears at once, with no request made.
        shadowOf(video.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        video.emailButton.performClick()
        assertEquals("No Internet Connection", latestAlertTitle())
    }

    @Test
    fun scriptWithUnknownActionApologises() {
        val json = standInGuide("Your First Call with a Buyer").getJSONObject("scriptJson")
        // The first button's action is renamed to one the script does not define.
        json.getJSONObject("script").getJSONObject("intro").getJSONArray("buttons").getJSONObject(0).put("actionName", "missing")
        val script = launch(scripts::class.java, scriptExtra(json))
        script.buttonTitled("Buyer is ready to look").performClick()
        // Choosing it shows an apology toast and leaves the step unchanged.
        assertEquals("Our apologies, but there is something wrong with this script.", ShadowToast.getTextOfLatestToast())
        script.buttonTitled("Buyer is only browsing").performClick()  // still on the first step
        assertTrue(shownTexts(script.findViewById(R.id.innerLinearLayout_S)).contains("Sure, that would be useful."))
    }

    @Test
    fun wizardTwoChecksEveryEntry() {
        signedInAgent()
        val wizard = launch(setupWizard2::class.java)
        // Invalid state, short zip, nine-digit phone and a year after this one are entered
        // together.
        wizard.editState.setText("M.")
        wizard.editZipCode.setText("021")
        wizard.editCellPhone.setText("(617) 555-010")  // 9 digits
        wizard.editYearLicensed.setText((Calendar.getInstance().get(Calendar.YEAR) + 1).toString())
        wizard.nextButton.performClick()
        assertEquals("There is an error in your entry:", latestAlertTitle())
        val listed = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        // Each invalid entry gets its own "Enter a valid" line in one alert.
        for (entry in listOf("State", "Zip", "cell phone number", "Year")) assertTrue(listed, listed.contains("Enter a valid $entry"))
        // The prefilled address is valid, so it is not listed.
        assertFalse(listed.contains("Address"))
        // 1889 is still rejected, so the earliest accepted year is 1890, as used below.
        wizard.editYearLicensed.setText("1889")
        wizard.nextButton.performClick()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("Enter a valid Year"))
        // While errors remain, no screen is started.
        assertNull(nextStarted())
        // valid entries, but a zip outside the state: saved only when confirmed
        wizard.editState.setText("CA"); wizard.editZipCode.setText("02108")
        wizard.editCellPhone.setText("(617) 555-0100"); wizard.editYearLicensed.setText("1890")
        wizard.nextButton.performClick()
        assertEquals("Check State and Zip Code", latestAlertTitle())
        // Confirming the state and zip mismatch saves the entries and opens the third wizard
        // screen.
        pressAlertButton(AlertDialog.BUTTON_POSITIVE)
        assertOpens(setupWizard3::class.java)
        assertEquals("CA", prefs().getString("state", ""))
    }

    @Test
    fun wizardThreeChecksEntriesAndReenablesAfterFailure() {
        // A blank broker email means the wizard must collect one.
        signedInAgent { it["brokerEmail"] = "" }
        prefs().edit().putBoolean("hasDriversLicensePic", false).putBoolean("hasBankingInfo", false).apply()
        val wizard = launch(setupWizard3::class.java)
        wizard.editBrokerEmail.setText("bob@")
        // Nine digits make the broker phone invalid, and with both flags false the licence photo
        // and banking info are also listed.
        wizard.editBrokerPhone.setText("617555019")
        wizard.submitButton.performClick()
        val listed = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        for (entry in listOf("valid email for your broker", "valid broker phone number", "photo of your driver's license", "banking info"))
            assertTrue(listed.contains(entry))
        // complete entries, but the stand-in does not know the key: the save fails and every button works again
        prefs().edit().putBoolean("hasDriversLicensePic", true).putBoolean("hasBankingInfo", true).putString("authKey", "stale").apply()
        wizard.editBrokerEmail.setText("bob@example.com")
        wizard.editBrokerPhone.setText("(617) 555-0199")
        wizard.submitButton.performClick()
        // The save fails asynchronously and shows the error-saving alert.
        waitUntil { latestAlertTitle() == "Error Saving Info" }
        // After the failure the submit button reads "Try Again" and it and both camera buttons are
        // enabled again.
        assertEquals("Try Again", wizard.submitButton.text.toString())
        assertTrue(wizard.submitButton.isEnabled && wizard.dlCameraButton.isEnabled && wizard.checkCameraButton.isEnabled)
    }
}

// Stores the stand-in's training content as get_training_json leaves it, optionally changed first.
private fun storeStandInTraining(change: (JSONObject) -> Unit = {}) {
    // The training file is read from the backend, and its _comment key is removed before the
    // change runs.
    val json = JSONObject(backend().trainingFile.readText()).apply { remove("_comment") }
    change(json)
    // The screens read training content from trainingJson.txt in filesDir.
    File(context().filesDir, "trainingJson.txt").writeText(json.toString())
}

/**
 * Lists the guide objects held in the trainingGuides array, in order.
 */
private fun standInGuides(json: JSONObject) = json.getJSONArray("trainingGuides").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

/**
 * Reads the unmodified backend file, so expected guides ignore any change passed to
 * storeStandInTraining; it throws if no guide has that name.
 */
private fun standInGuide(name: String): JSONObject =
    standInGuides(JSONObject(backend().trainingFile.readText())).first { it.getString("name") == name }.getJSONObject("trainingJson")

// Taps the guide's card on the training menu and returns the guide screen's intent.
private fun openGuideFromMenu(title: String): Intent {
    // Training is stored first because the menu builds its cards from the stored file.
    storeStandInTraining()
    launch(trainingGuidesMenu::class.java).guideCard(title).performClick()
    return assertOpens(trainingVideo::class.java)
}

private fun scriptExtra(script: JSONObject) = Intent().putExtra("scriptJSON", script.toString())

private fun allViews(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

/**
 * EditText is a TextView, so it is excluded to keep typed field values out of the shown texts.
 */
private fun shownTexts(v: View) = allViews(v).filterIsInstance<TextView>().filter { it !is EditText }.map { it.text.toString() }

/**
 * Takes the first button with exactly this text; first throws if there is none.
 */
private fun Activity.buttonTitled(text: String) = allViews(window.decorView).filterIsInstance<Button>().first { it.text.toString() == text }

// The transparent button laid over the card that shows the title.
private fun Activity.guideCard(title: String): Button {
    // Walks up from the title's text to the nearest RelativeLayout, which holds the whole card.
    var v: View = allViews(window.decorView).filterIsInstance<TextView>().first { it.text.toString() == title }
    while (v !is RelativeLayout) v = v.parent as View
    // The overlay button is the last Button in the card's subtree.
    return allViews(v).filterIsInstance<Button>().last()
}

private fun assertOpens(screen: Class<*>): Intent {
    // Waits for the next started activity, then checks its target class by name.
    val intent = waitForStart()
    assertEquals(screen.name, intent.component!!.className)
    return intent
}

private fun pressAlertButton(which: Int) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
    // Idling the main looper runs the work the click posted before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle()
}
