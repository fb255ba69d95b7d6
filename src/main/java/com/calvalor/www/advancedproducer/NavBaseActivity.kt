/*
 * Wraps each subclass screen inside a navigation drawer and sends drawer taps to other screens.
 * The layout-resource setContentView installs nav_base_layout through onCreateDrawer, then
 * inflates the requested layout into the view_stub frame. The advance item reads stored profile
 * values from shared preferences and opens the first incomplete stage: email verification,
 * personal details, broker and document details, then an existing or new application. Verification
 * runs a server lookup alongside a 1.5 second delayed callback, and both hold the same
 * AtomicReference. Server replies to a resend request become alert keys, which showAlert turns
 * into dialogs.
 */
package com.calvalor.www.advancedproducer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MenuItem.OnMenuItemClickListener
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert
import org.json.JSONObject

open class NavBaseActivity : AppCompatActivity(), OnMenuItemClickListener {

    /**
     * These lateinit fields are set only in onCreateDrawer, and reading any of them before it runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mDrawerLayout: DrawerLayout
    lateinit var mDrawerToggle: ActionBarDrawerToggle
    lateinit var navigationView: NavigationView
    lateinit var viewStub: FrameLayout
    lateinit var drawerMenu: Menu

    /**
     * Replaces the whole content view with nav_base_layout and caches its views, so each call
     * builds a new view tree; it must run before openDrawer, closeDrawer or menu handling.
     */
    protected fun onCreateDrawer() {
        super.setContentView(R.layout.nav_base_layout)
        this.viewStub = this.findViewById(R.id.view_stub) as FrameLayout
        this.navigationView = this.findViewById(R.id.navigation_view) as NavigationView
        this.mDrawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout
        this.mDrawerToggle = ActionBarDrawerToggle(this, this.mDrawerLayout, 0, 0)

        drawerMenu = navigationView.getMenu()
        // Covers only top-level menu items, and for an empty menu the range 0..-1 is empty, so no
        // listener is set.
        for (i in 0..(drawerMenu.size() - 1)) {
            drawerMenu.getItem(i).setOnMenuItemClickListener(this)
        }
    }

    /**
     * DrawerLayout picks which drawer to open from the layout gravity of navigationView.
     */
    fun openDrawer() {
        if (this.mDrawerLayout != null) this.mDrawerLayout.openDrawer(this.navigationView)
    }

    fun closeDrawer() {
        if (this.mDrawerLayout != null) this.mDrawerLayout.closeDrawer(this.navigationView)
    }

    fun callCalvaLor() {
        alert(NavBaseActivityCallCalvaLorClosure(this)).show()
    }

    /**
     * The super call runs first, then onCreateDrawer swaps in nav_base_layout. For example,
     * setContentView(R.layout.x) leaves nav_base_layout on screen with x filling view_stub.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onCreateDrawer()
        if (findViewById<View>(R.id.view_stub) != null) {
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Passing the frame as parent with attachToRoot false lets the root's layout
            // attributes resolve, but nothing is attached, so the addView below adds the view once
            // with MATCH_PARENT params.
            val stubView = inflater.inflate(layoutResID, findViewById(R.id.view_stub) as FrameLayout?, false)
            (findViewById(R.id.view_stub) as FrameLayout).addView(stubView, lp)
        }
    }

    /**
     * This overload does not call onCreateDrawer, so the drawer fields stay unset unless it ran
     * earlier. The stub lookup searches the content the super call just set.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        if (findViewById<View>(R.id.view_stub) != null) {
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            (findViewById(R.id.view_stub) as FrameLayout).addView(view, lp)
        }
    }

    /**
     * Same as the single-view overload, but the caller's params are passed through unchanged.
     */
    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        if (findViewById<View>(R.id.view_stub) != null) {
            (findViewById(R.id.view_stub) as FrameLayout).addView(view, params)
        }
    }

    /**
     * A null item returns false, so the click is not consumed. Any non-null item, matched or not,
     * closes the drawer and returns true.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        item ?: return false
        when (item.getItemId()) {
            R.id.nav_account -> {
                var account = Intent(this, my_account::class.java)
                startActivity(account)
            }
            R.id.nav_advance -> {
                goToAdvance()
            }
            R.id.nav_contact -> {
                var contact = Intent(this, contactForm::class.java)
                startActivity(contact)
            }
            R.id.nav_training -> {
                // CommonFunctions().isComingSoon decides between the placeholder dialog and the
                // training menu.
                if (CommonFunctions().isComingSoon(this)) {
                    alert("We are in the process of creating some fantastic training guides.  This section is coming soon!",
                            "Coming Soon", NavBaseActivityOnMenuItemClickClosure).show()
                }
                else {
                    var training = Intent(this, trainingGuidesMenu::class.java)
                    startActivity(training)
                }
            }
            R.id.nav_faq -> {
                startActivity(Intent(this, faq::class.java))
            }
        }
        this.closeDrawer()
        return true
    }

    /**
     * Checks stages in a fixed order, and the first incomplete one decides the screen. Missing
     * keys read as "" or false and so count as incomplete. For example, with the email verified
     * and all personal fields set but brokerPhone empty, setupWizard3 opens.
     */
    internal fun goToAdvance() {
        var sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val email = sharedPref.getString("email", "")
        val homeAddress = sharedPref.getString("homeAddress", "")
        val city = sharedPref.getString("city", "")
        val state = sharedPref.getString("state", "")
        val zipCode = sharedPref.getString("zipCode", "")
        val cell = sharedPref.getString("cellPhone", "")
        val licenseNum = sharedPref.getString("licenseNum", "")
        val yearLicensed = sharedPref.getString("yearLicensed", "")
        val brokerage = sharedPref.getString("brokerage", "")
        val brokerName = sharedPref.getString("brokerName", "")
        val brokerEmail = sharedPref.getString("brokerEmail", "")
        val brokerPhone = sharedPref.getString("brokerPhone", "")
        val hasDriversLicensePic = sharedPref.getBoolean("hasDriversLicensePic", false)
        val hasBankingInfo = sharedPref.getBoolean("hasBankingInfo", false)
        val emailVerified = sharedPref.getBoolean("emailVerified", false)

        Log.d("yearLicensed", "$yearLicensed A.D.")

        // An unverified email starts only the verification check, and this method opens no screen
        // in that case.
        if (!emailVerified) {
            this.checkIfVerified()
        }
        else if (licenseNum == "" || yearLicensed == "" || homeAddress == ""
                || city == "" || state == "" || zipCode == "" || cell == "") {
            val su2 = Intent(this, setupWizard2::class.java)
            startActivity(su2)
        }
        else if (brokerage == "" || brokerName == "" || brokerEmail == ""
                || brokerPhone == "" || !hasDriversLicensePic || !hasBankingInfo) {
            val su3 = Intent(this, setupWizard3::class.java)
            startActivity(su3)
        }
        else {
            // An empty pendingOrListing means no application type was chosen, so listingOrPending
            // opens directly. Otherwise a dialog, built by the closure with this activity and
            // advApp, offers a choice.
            val advApp = AdvanceApplication().openExistingApplication(applicationContext)

            if (advApp.pendingOrListing == "") {
                this.goToListingPending()
            }
            else {
                alert("You have already started a ${advApp.pendingOrListing} Application.  Would you like to continue with this application, or start a new application?",
                        "Complete Existing Application?", NavBaseActivityGoToAdvanceClosure(this, advApp)).show()
            }
        }
    }

    /**
     * Open so that subclasses can change where a new application starts.
     */
    internal open fun goToListingPending() {
        val advance = Intent(this, listingOrPending::class.java)
        startActivity(advance)
    }

    /**
     * Resumes at the first unfinished step: type, amount (0 counts as none), contract photos, then
     * the application form. For example, a type set, amountRequested 500 and
     * hasTakenContractPhotos false opens contractPages.
     */
    internal open fun continueApplication(advApp: AdvanceApplication) {
        if (advApp.pendingOrListing == "") {
            val advance = Intent(this, listingOrPending::class.java)
            startActivity(advance)
        }
        else if (advApp.amountRequested == 0) {
            val advanceAmount = Intent(this, advance_amount::class.java)
            startActivity(advanceAmount)
        }
        else if (!advApp.hasTakenContractPhotos) {
            startActivity(Intent(this, contractPages::class.java))
        }
        else {
            val advanceApp = Intent(this, advance_application::class.java)
            startActivity(advanceApp)
        }
    }

    /**
     * The delayed closure and the lookup closure get the same AtomicReference, so a value one of
     * them stores is visible to the other. It starts as false.
     */
    private fun checkIfVerified() {
        // Shared between the delayed check and the lookup callback
        val timerExpired = AtomicReference<Boolean?>(false)

        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        Handler().postDelayed(NavBaseActivityCheckIfVerifiedClosure(this, timerExpired), 1500)

        this.verificationLookup(NavBaseActivityCheckIfVerifiedClosure2(this, timerExpired))
    }

    /**
     * Uses tempEmail when email is empty and posts "" if both are empty. authKey is null when it
     * was never stored. The reply JSON goes to VerificationLookupHandler along with the
     * preferences and completionHandler.
     */
    private fun verificationLookup(completionHandler: (Boolean) -> Unit) {
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        var email = sharedPref.getString("email", "")

        if (email == "") {
            email = sharedPref.getString("tempEmail", "")
        }

        val authKey = sharedPref.getString("authKey", null)
        val paramDict = mapOf("email" to email)

        HTTPRequest().post_to_server(this, paramDict, authKey, "check_email_verification") { responseJSON: JSONObject ->
            VerificationLookupHandler(sharedPref, completionHandler).invoke(responseJSON)
        }
    }

    /**
     * Posts the stored email, then maps msg: "success" goes to verify, "server error" goes to
     * server_error, and any other value goes to verification_error.
     */
    internal open fun resendVerificationEmail() {
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val email = sharedPref.getString("email", "")
        val params = mapOf("email" to email)
        val authKey = sharedPref.getString("authKey", null)

        HTTPRequest().post_to_server(this, params, authKey, "resend_verification") { responseJSON ->
            responseJSON["msg"]
            if (responseJSON["msg"] == "success") {
                this.showAlert("verify")
            }
            else if (responseJSON["msg"] == "server error") {
                this.showAlert("server_error")
            }
            else {
                this.showAlert("verification_error")
            }
        }
    }

    /**
     * Each known key shows one dialog, and an unrecognized key shows nothing.
     */
    private fun showAlert(msg: String) {
        if (msg == "verify") {
            alert("We have sent you a message to verify your email.\n\nPlease click the link in the email to proceed.\n\nIf you do not see the email, please check your spam folder.",
                    "Check your email", ShowAlertBuilder).show()
        }
        else if (msg == "server_error") {
            val cm = getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

            // A null active network picks the no-connection dialog, and any active network picks
            // the server-error dialog.
            if (activeNetwork == null) {
                alert("It looks like you are not connected to the internet.  Please check your connection and try again.\n\nIf you do not see the email, please check your spam folder.", "No Internet Connection", ShowAlertBuilder2).show()
            } else {
                alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error", ShowAlertBuilder3).show()
            }
        }
        else if (msg == "verification_error") {
            alert("There was an error sending your verification email.\n\nPlease check your internet connection and try again.", "Error Sending Verification", ShowAlertBuilder4).show()
        }
    }
}
