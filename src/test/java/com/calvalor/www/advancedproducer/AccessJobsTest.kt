/*
 * Robolectric tests that drive whole user journeys through the app's screens and check the
 * results. AccessSteps supplies the shared moves: draining the queue of started intents, reading
 * and clicking the latest alert, finding views by exact text, cutting connectivity, and mailing
 * links through HTTPRequest so a test can read them back from backend(). Each test launches a
 * screen, acts on its views, then asserts on started intents, shared preferences, the backend's
 * account and mail records, or the latest dialog. Intents are taken from the queue one at a time,
 * so the order of assertions follows the order of starts.
 */
package com.calvalor.www.advancedproducer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.time.Duration

// Sign-in, registration, links, push messages, FAQ, support and documents, each run from the screen the user starts it on, against the backend stand-in.
@RunWith(RobolectricTestRunner::class)
class AccessJobsTest : AccessSteps() {

    @Test
    fun signedInStartGoesHomeAndLoginRegisterOpensBothForms() {
        signedInAgent()
        launch(introScreen::class.java)
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)

        val logReg = launch(loginRegister::class.java)
        logReg.findViewById<View>(R.id.loginButton_LR).performClick()
        // nextStarted takes one intent from the queue, so the register assertion below sees only
        // the second click's start.
        assertEquals(login::class.java.name, nextStarted()!!.component!!.className)
        logReg.findViewById<View>(R.id.registerButton_LR).performClick()
        assertEquals(register::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun signInStoresTheProfileAndGoesHome() {
        val account = signedInAgent()
        // The account stays on the backend while the device is signed out, so login has to fetch
        // the profile from the reply.
        prefs().edit().clear().apply()
        val screen = launch(login::class.java)
        screen.findViewById<EditText>(R.id.editEmail_LI).setText(account.email)
        screen.findViewById<EditText>(R.id.editPassword_LI).setText("secret1")
        // Cleared before login so the file check below cannot pass on a copy left by another test.
        File(context().filesDir, "AC_Cam").deleteRecursively()
        // Three known bytes let the test compare both the length and the exact content of the
        // download.
        account.photos["driversLicense"] = byteArrayOf(4, 5, 6)
        screen.findViewById<View>(R.id.loginButton_LI).performClick()

        val home = waitForStart()
        assertEquals(trainingOrAdvance::class.java.name, home.component!!.className)
        assertEquals(account.authKey, prefs().getString("authKey", null))
        assertEquals("Boston", prefs().getString("city", null))
        assertTrue(prefs().getBoolean("emailVerified", false))
        // On a fresh phone the licence photo on file comes back through the link in the reply.
        launch(trainingOrAdvance::class.java, home)
        val dl = File(context().filesDir, "AC_Cam/dl_1.jpg")
        // The download finishes in the background; waiting for the full length of 3 avoids reading
        // a half-written file.
        waitUntil { dl.length() == 3L }
        assertArrayEquals(byteArrayOf(4, 5, 6), dl.readBytes())
    }

    @Test
    fun registerConfirmsTheEmailCreatesTheAccountAndThanks() {
        // nanoTime makes the address unique, so the backend has no earlier account for it.
        val email = "new" + System.nanoTime() + "@example.com"
        val screen = launch(register::class.java)
        fillRegistration(screen, email, "secret1")
        screen.findViewById<Spinner>(R.id.hearSpinner_REG).setSelection(4, false)  // Facebook
        screen.findViewById<CheckBox>(R.id.privacyCheckBox_REG).isChecked = true
        screen.findViewById<View>(R.id.nextButton_REG).performClick()

        assertEquals("Confirm Email", latestAlertTitle())
        assertTrue(dialogText().contains(email))
        // Confirming the email alert is what sends the registration.
        clickButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(registrationThankYou::class.java.name, waitForStart().component!!.className)
        val account = backend().account(email)!!
        assertEquals("Facebook", account.fields["hearAboutApp"])
        assertEquals(account.authKey, prefs().getString("authKey", null))
        // A new account starts unverified, and a verify link has been mailed to it.
        assertFalse(prefs().getBoolean("emailVerified", true))
        assertNotNull(backend().lastLink(email, "verify"))

        val thanks = launch(registrationThankYou::class.java)
        // signedIn is expected true once the thank-you screen has started.
        assertTrue(prefs().getBoolean("signedIn", false))
        viewWithText(thanks, "Continue").performClick()
        assertEquals(trainingOrAdvance::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun resetLinkIsMailedFromTheLoginScreen() {
        val account = signedInAgent()
        val screen = launch(login::class.java)
        screen.findViewById<EditText>(R.id.editEmail_LI).setText(account.email)
        screen.findViewById<View>(R.id.forgotPasswordButton_LI).performClick()
        // Launched with the exact intent login started, so whatever login put in it reaches this
        // screen.
        val forgot = launch(forgotPassword::class.java, waitForStart())
        viewWithText(forgot, "Send reset link").performClick()

        waitUntil { latestAlertTitle() == "Reset Link Sent" }
        assertNotNull(backend().lastLink(account.email, "reset_password"))
        clickButton(AlertDialog.BUTTON_POSITIVE)
        // Dismissing the success alert also finishes the forgot-password screen.
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun resetLinkOpensTheAppAndSetsTheNewPassword() {
        val account = signedInAgent()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(mailResetLink(account.email)))
        // Checks that the manifest sends the mailed link to introScreen, so tapping it in a mail
        // app opens the app.
        assertEquals(introScreen::class.java.name, context().packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        launch(introScreen::class.java, link)
        val reset = launch(passwordReset::class.java, waitForStart())
        reset.findViewById<EditText>(R.id.editPassword_PR).setText("newpass1")
        reset.findViewById<EditText>(R.id.editConfirmPassword_PR).setText("newpass1")
        reset.findViewById<View>(R.id.resetButton_PR).performClick()

        waitUntil { latestAlertTitle() == "Password Reset" }
        // The reset changed the password held in the backend's account record.
        assertEquals("newpass1", account.password)
        clickButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(login::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun verifyLinkMarksTheEmailVerifiedAndGoesHome() {
        val account = signedInAgent()
        account.verified = false
        // tempEmail is set so the test can see that handling the link clears it to "".
        prefs().edit().putBoolean("emailVerified", false).putString("tempEmail", "x@example.com").apply()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(mailVerifyLink(account)))

        launch(introScreen::class.java, link)
        assertEquals(trainingOrAdvance::class.java.name, waitForStart().component!!.className)
        assertEquals("Email verified!", ShadowToast.getTextOfLatestToast())
        assertTrue(account.verified)
        assertTrue(prefs().getBoolean("emailVerified", false))
        assertEquals("", prefs().getString("tempEmail", null))
    }

    @Test
    fun trainingOpensFromLaunchExtrasAndFromALink() {
        backend()
        launch(introScreen::class.java, Intent().putExtra("goTo", "Training").putExtra("menuName", "Generating Leads"))
        // Two starts are expected, home first and then the submenu, so back from the submenu
        // returns home.
        val viaExtras = waitForStarts(2)
        assertEquals(listOf(trainingOrAdvance::class.java.name, trainingGuidesSubmenu::class.java.name), viaExtras.map { it.component!!.className })
        assertEquals("Generating Leads", viaExtras[1].getStringExtra("menuName"))

        // A link whose query carries the Branch keys, e.g. from a marketing mail; nothing else may follow it.
        val link = "https://app-backend.example/open?\$goTo=training&\$guideName=Referral%20Postcards"
        launch(introScreen::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        val viaLink = waitForStarts(2)
        // Runs 3 s of main-looper time so any delayed start would have happened before checking
        // that none followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(null, nextStarted())
        assertEquals(listOf(trainingOrAdvance::class.java.name, trainingVideo::class.java.name), viaLink.map { it.component!!.className })
        // The guide is passed whole; attachedDocs being present shows the full guide JSON arrived,
        // not just its name.
        assertTrue(JSONObject(viaLink[1].getStringExtra("jsonStr")!!).has("attachedDocs"))

        // A link answered after sign-in routing began (signed out here) is not replaced by it: a
        // silent server holds the routing's request until the link has been handled.
        ServerSocket(0).use { silent ->
            atServer("http://localhost:${silent.localPort}") { launch(introScreen::class.java).goToTraining("", "") }
        }  // closing it fails both requests, so their replies arrive now, the routing's too
        // Only home and trainingGuidesMenu are expected: goToTraining with empty names opens the
        // top menu.
        val late = waitForStarts(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(null, nextStarted())
        assertEquals(listOf(trainingOrAdvance::class.java.name, trainingGuidesMenu::class.java.name), late.map { it.component!!.className })
    }

    @Test
    fun pushMessageWhileOpenOffersTheTrainingMenu() {
        // The service is called directly, as the messaging library would on delivery.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("goTo" to "training", "menuName" to "Working with Sellers"),
            RemoteMessage.Notification("New guide", "See the listing presentation")))
        // The notification's title and body come back as the dialog's alert, and its data map as
        // the destination.
        val shown = nextStarted()!!
        assertEquals(notificationDialog::class.java.name, shown.component!!.className)

        val dialog = launch(notificationDialog::class.java, shown)
        waitUntil { latestAlertTitle() == "New guide" }
        clickButton(AlertDialog.BUTTON_POSITIVE)
        val menu = nextStarted()!!
        assertEquals(trainingGuidesSubmenu::class.java.name, menu.component!!.className)
        assertEquals("Working with Sellers", menu.getStringExtra("menuName"))
        // Accepting finishes the dialog activity, so it does not stay behind the menu.
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun faqFromTheDrawerShowsEightAnswersAndThePricingLink() {
        signedInAgent()
        val home = launch(trainingOrAdvance::class.java)
        // Triggers the drawer item as a tap would.
        home.drawerMenu.performIdentifierAction(R.id.nav_faq, 0)
        val faq = launch(faq::class.java, nextStarted()!!)

        val cards = faq.findViewById<LinearLayout>(R.id.linearLayout_FAQ)
        assertEquals(8, cards.childCount)
        // The second card's second child holds the pricing answer; its text is Spanned and the
        // first URLSpan holds the link.
        val pricing = ((cards.getChildAt(1) as ViewGroup).getChildAt(1) as TextView).text as Spanned
        assertTrue(pricing.getSpans(0, pricing.length, URLSpan::class.java)[0].url.contains("pricing"))
    }

    @Test
    fun supportMessageFromHomeIsSentAndThanked() {
        signedInAgent()
        val home = launch(trainingOrAdvance::class.java)
        viewWithText(home, "Contact us").performClick()
        val form = launch(contactForm::class.java, nextStarted()!!)
        form.findViewById<EditText>(R.id.editSubject_CF).setText("Payout")
        form.findViewById<EditText>(R.id.editMessage_CF).setText("When is it paid?\nThanks")
        viewWithText(form, "Send").performClick()

        waitUntil { dialogText().contains("Thank you for contacting us!") }
        // The mail body keeps the message's newline as typed.
        assertTrue(backend().lastMail(backend.Backend.SUPPORT)!!.body.contains("When is it paid?\nThanks"))
        clickButton(AlertDialog.BUTTON_POSITIVE)
        assertTrue(form.isFinishing)
    }

    @Test
    fun documentOpensInTheViewerOnlineAndClosesOffline() {
        val doc = Intent().putExtra("pdf", true).putExtra("url", "https://docs.example/guide one.pdf")
        val online = launch(webview::class.java, Intent(doc))
        // The document URL is encoded and put into the Google Docs viewer URL: spaces become %20,
        // ":" becomes %3A and "/" becomes %2F.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fdocs.example%2Fguide%20one.pdf",
            shadowOf(online.webview).lastLoadedUrl)

        // With no active network the screen shows the alert and loads nothing.
        offline()
        val closed = launch(webview::class.java, Intent(doc))
        assertEquals("No Internet Connection", latestAlertTitle())
        assertEquals(null, shadowOf(closed.webview).lastLoadedUrl)
        clickButton(AlertDialog.BUTTON_POSITIVE)
        assertTrue(closed.isFinishing)
    }
}

// Steps shared by AccessJobsTest and AccessRulesTest (a base class, so nothing clashes with other test files).
abstract class AccessSteps {

    /**
     * Fills only the name, email and password; the other fields keep what the layout gives them.
     */
    protected fun fillRegistration(screen: Activity, email: String, password: String) {
        screen.findViewById<EditText>(R.id.firstNameText_REG).setText("Rita")
        screen.findViewById<EditText>(R.id.lastNameText_REG).setText("Newman")
        screen.findViewById<EditText>(R.id.emailText_REG).setText(email)
        screen.findViewById<EditText>(R.id.passwordText_REG).setText(password)
    }

    // Waits until the app has started n more activities; their intents, oldest first (Robolectric hands out the latest first).
    protected fun waitForStarts(n: Int): List<Intent> {
        val started = mutableListOf<Intent>()
        // generateSequence stops at the first null, so each pass takes every pending start; the
        // app starting A then B gives [B, A], reversed to [A, B].
        waitUntil { started += generateSequence { nextStarted() }.toList().reversed(); started.size >= n }
        return started
    }

    /**
     * Only the most recent alert; earlier ones are not reachable through these helpers.
     */
    protected fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    protected fun clickButton(which: Int) {
        dialog().getButton(which).performClick()
        // Idling runs the work the click posted, so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first, one line per TextView; buttons and edit fields are TextViews, so their labels
     * and contents are included.
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("\n") { texts(view.getChildAt(it)) }
        else -> ""
    }

    // The latest alert's message and custom views, as the user reads them.
    protected fun dialogText(): String = ShadowAlertDialog.getLatestAlertDialog()?.let { texts(it.window!!.decorView) } ?: ""

    /**
     * The !! throws when no view has exactly this text.
     */
    protected fun viewWithText(root: Activity, text: String): View = find(root.window.decorView, text)!!

    /**
     * Matches the whole text exactly and returns the first hit in depth-first order; views that
     * are neither TextView nor ViewGroup never match.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    protected fun offline() {
        val cm = context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is what the app's connectivity checks read as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    // Mails a reset link through the app's own transport, as forgotPassword does.
    protected fun mailResetLink(email: String): String = mailLink(email, "reset_password", mapOf("email" to email), null, "send_reset_link")

    // Mails a verify link, as the drawer's "Resend Verification Email" does.
    protected fun mailVerifyLink(account: backend.Account): String =
        mailLink(account.email, "verify", mapOf("email" to account.email), account.authKey, "resend_verification")

    /**
     * Counts the backend's mails, posts to the endpoint with an empty reply handler, waits for a
     * new mail, then returns the latest link of that kind sent to the address.
     */
    private fun mailLink(to: String, kind: String, fields: Map<String, String>, authKey: String?, endpoint: String): String {
        // Counting before the post keeps an older mail from satisfying the wait.
        val before = backend().mails.size
        HTTPRequest().post_to_server(null, fields, authKey, endpoint) {}
        waitUntil { backend().mails.size > before }
        return backend().lastLink(to, kind)!!
    }
}
