/*
 * Runs the advance-application form screen. It restores a saved draft and stored profile values
 * into the inputs, tracks three yes/no segmented choices, validates everything on submit, and
 * posts the form together with image files to the server. Contract photos are uploaded on their
 * own as soon as the screen opens, unless the draft says they already went up. The two uploads
 * coordinate through uploadingContractPhotos, uploadedApplication and applicationMsg, so
 * applicationComplete runs only after both callbacks have come back. The draft advApp is the
 * shared state: saveAdvance writes every input into it and persists it before each navigation, on
 * pause and before posting, and onResume reads its toggles and numbers back onto the screen.
 */
package com.calvalor.www.advancedproducer

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ScrollView

import com.google.firebase.analytics.FirebaseAnalytics

import io.branch.referral.Branch

import java.io.File
import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicReference

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.okButton
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Almost every view field is lateinit and is bound in onCreate, so no handler or helper that
 * touches them may run before onCreate; reading one earlier throws
 * UninitializedPropertyAccessException.
 */
class advance_application : NavBaseActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Set to the application context in onCreate and used for colour lookups and for loading the
     * draft.
     */
    lateinit var context: android.content.Context

    /**
     * Progress dialog shown while the application request is in flight. While it is non-null and
     * showing, back() refuses to navigate; applicationComplete, onPause and onDestroy dismiss it.
     */
    var dialog: ProgressDialog? = null
    /**
     * Draft loaded in onCreate. saveAdvance is the only place in this class that copies screen
     * values into it before persisting; the photo callback also persists it after flagging photos
     * as uploaded.
     */
    lateinit var advApp: AdvanceApplication

    lateinit var navBack: android.widget.ImageButton
    lateinit var navLogo: android.widget.ImageButton
    lateinit var navMenu: android.widget.ImageButton
    lateinit var shortSaleNo: android.widget.Button
    lateinit var shortSaleYes: android.widget.Button
    lateinit var activeAdvanceNo: android.widget.Button
    lateinit var activeAdvanceYes: android.widget.Button
    lateinit var todayButton: android.widget.Button
    lateinit var tomorrowButton: android.widget.Button
    lateinit var cameraButton: android.widget.Button
    lateinit var bankInfoButton: android.widget.Button
    lateinit var submitButton: android.widget.Button
    lateinit var editNetCommission: android.widget.EditText
    lateinit var editNumDeals:android.widget.EditText
    lateinit var editNumListings: android.widget.EditText
    lateinit var editNumSold: android.widget.EditText
    lateinit var editClosingCompany: android.widget.EditText
    lateinit var editClosingContact: android.widget.EditText
    lateinit var editClosingEmail: android.widget.EditText
    lateinit var editClosingPhone: android.widget.EditText
    lateinit var emailButton: android.widget.Button
    lateinit var editHomeAddress: android.widget.EditText
    lateinit var editCity: android.widget.EditText
    lateinit var editState: android.widget.EditText
    lateinit var editZip: android.widget.EditText
    lateinit var editBrokerage: android.widget.EditText
    lateinit var editBrokerName: android.widget.EditText
    lateinit var editBrokerEmail: android.widget.EditText
    lateinit var editBrokerPhone: android.widget.EditText
    lateinit var mlsCheckmark: android.widget.TextView
    lateinit var termsCheckBox: android.widget.CheckBox
    lateinit var researchGroupCheckBox: android.widget.CheckBox
    lateinit var termsText: android.widget.TextView
    lateinit var termsLayout: android.support.constraint.ConstraintLayout
    lateinit var researchGroupLayout: android.support.constraint.ConstraintLayout

    /**
     * Requested advance amount taken from the draft. Zero makes advanceApplicationSubmit skip all
     * validation and send the user back instead.
     */
    var amount = 0
    /**
     * Resolved colour ints used by the three toggle methods; they stay 0 until onCreate assigns
     * them.
     */
    var blue = 0
    var white = 0

    /**
     * In-memory mirror of the three segmented controls. The toggle methods set these, onResume
     * reloads them from the draft, and saveAdvance writes them back.
     */
    var shortSale = false
    var activeAdvance = false
    var today = true

    /**
     * "Listing" hides the four closing-company inputs and skips their validation. Any other value
     * makes those inputs required.
     */
    var pendingOrListing = "Pending"
    var firstName = ""
    var lastName = ""
    /**
     * Assigned in onCreate. If it is empty at submit time, the stored preferences are wiped and
     * the user is sent to sign in.
     */
    lateinit var email: String
    var appKey = ""
    var promoCode = ""
    var decideToGetAdvance = ""

    /**
     * True when the user already agreed on an earlier application. The agreement row is then
     * hidden, and the flag is OR'd with the checkbox state everywhere the agreement is read or
     * saved.
     */
    var termsChecked = false
    var researchChecked = false
    /**
     * Set when the application response arrives. The photo callback checks it to learn whether it
     * is the last of the two callbacks and must finish the flow.
     */
    var uploadedApplication = false

    /**
     * While this is true, the application callback leaves applicationComplete to the photo-upload
     * callback. onCreate resolves it either by starting an upload or by setting it false.
     */
    var uploadingContractPhotos = true
    /**
     * Set when a contract-photo upload fails, so the next press of submit starts the photo upload
     * again.
     */
    var contractPhotosFailed = false
    /**
     * Outcome of the application request. It is kept here so the photo callback can pass it on if
     * that callback finishes second.
     */
    var applicationMsg = ""

    /**
     * After the default back handling, back() saves the draft and opens the contract pages screen,
     * unless the progress dialog is showing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        back()
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before any of the findViewById calls below can find their
        // views.
        setContentView(R.layout.activity_advance_application)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The three navigation buttons are looked up inside the topBar_AAPP layout rather than
        // across the whole screen.
        navBack = findViewById<android.support.constraint.ConstraintLayout>(R.id.topBar_AAPP).findViewById(R.id.leftButton_TBD)
        navLogo = findViewById<android.support.constraint.ConstraintLayout>(R.id.topBar_AAPP).findViewById(R.id.logoButton_TBD)
        navMenu = findViewById<android.support.constraint.ConstraintLayout>(R.id.topBar_AAPP).findViewById(R.id.rightButton_TBD)
        navBack.setOnClickListener({back()})
        navLogo.setOnClickListener({goHome()})
        navMenu.setOnClickListener({callCalvaLor()})
        // Here the right-hand top-bar button places a call instead of opening a menu, so its icon
        // is swapped to match.
        navMenu.setImageResource(R.drawable.phone_call_image)

        context = this.applicationContext
        white = ContextCompat.getColor(context, R.color.white)
        blue = ContextCompat.getColor(context, R.color.acBlue)

        // Values copied from the draft here (amount, pendingOrListing, promoCode,
        // decideToGetAdvance, appKey) stay fixed for the life of the screen and are sent unchanged
        // on submit.
        advApp = AdvanceApplication().openExistingApplication(context)
        amount = advApp.amountRequested
        pendingOrListing = advApp.pendingOrListing
        promoCode = advApp.promoCode
        decideToGetAdvance = advApp.decideToGetAdvance
        appKey = advApp.appKey

        shortSaleNo = findViewById<android.widget.Button>(R.id.shortSaleNOButton_AAPP)
        shortSaleYes = findViewById<android.widget.Button>(R.id.shortSaleYESButton_AAPP)
        activeAdvanceNo = findViewById<android.widget.Button>(R.id.activeAdvanceNOButton_AAPP)
        activeAdvanceYes = findViewById<android.widget.Button>(R.id.activeAdvanceYESButton_AAPP)
        todayButton = findViewById<android.widget.Button>(R.id.todayButton_AAPP)
        tomorrowButton = findViewById<android.widget.Button>(R.id.tomorrowButton_AAPP)
        cameraButton = findViewById<android.widget.Button>(R.id.cameraButton_AAPP)
        submitButton = findViewById<android.widget.Button>(R.id.submitButton_AAPP)
        bankInfoButton = findViewById<android.widget.Button>(R.id.bankInfoButton_AAPP)
        editNetCommission = findViewById<android.widget.EditText>(R.id.editNetCommission_AAPP)
        // Every plain input gets a MyTextWatcher. Only the net commission field, the zip field and
        // inputs whose inputType is exactly TYPE_CLASS_NUMBER are reformatted; all other fields
        // pass through untouched.
        editNetCommission.addTextChangedListener(MyTextWatcher(editNetCommission))
        editNumDeals = findViewById<android.widget.EditText>(R.id.editNumDeals_AAPP)
        editNumDeals.addTextChangedListener(MyTextWatcher(editNumDeals))
        editNumListings = findViewById<android.widget.EditText>(R.id.editNumListings_AAPP)
        editNumListings.addTextChangedListener(MyTextWatcher(editNumListings))
        editNumSold = findViewById<android.widget.EditText>(R.id.editNumSold_AAPP)
        editNumSold.addTextChangedListener(MyTextWatcher(editNumSold))
        editClosingCompany = findViewById<android.widget.EditText>(R.id.editClosingCompany_AAPP)
        editClosingCompany.addTextChangedListener(MyTextWatcher(editClosingCompany))
        editClosingContact = findViewById<android.widget.EditText>(R.id.editClosingContact_AAPP)
        editClosingContact.addTextChangedListener(MyTextWatcher(editClosingContact))
        editClosingEmail = findViewById<android.widget.EditText>(R.id.editClosingEmail_AAPP)
        editClosingEmail.addTextChangedListener(MyTextWatcher(editClosingEmail))
        editClosingPhone = findViewById<android.widget.EditText>(R.id.editClosingPhone_AAPP)
        // Phone fields use the platform formatting watcher instead. Validation later counts only
        // digits, so the punctuation it inserts does not matter.
        editClosingPhone.addTextChangedListener(android.telephony.PhoneNumberFormattingTextWatcher())
        emailButton = findViewById<android.widget.Button>(R.id.emailButton_AAPP)
        // The email is shown as an underlined button rather than an input. Tapping it only
        // explains where the address can be changed.
        emailButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        emailButton.onClick {
            alert("This is the verified email address associated with your account.\n\nTo change your account email, you will need to go to the My Account page.", "Change Email Address") {
                okButton {}
            }.show()
        }
        editHomeAddress = findViewById<android.widget.EditText>(R.id.editHomeAddress_AAPP)
        editHomeAddress.addTextChangedListener(MyTextWatcher(editHomeAddress))
        editCity = findViewById<android.widget.EditText>(R.id.editCity_AAPP)
        editCity.addTextChangedListener(MyTextWatcher(editCity))
        editState = findViewById<android.widget.EditText>(R.id.editState_AAPP)
        editState.addTextChangedListener(MyTextWatcher(editState))
        editZip = findViewById<android.widget.EditText>(R.id.editZip_AAPP)
        editZip.addTextChangedListener(MyTextWatcher(editZip))
        editBrokerage = findViewById<android.widget.EditText>(R.id.editBrokerage_AAPP)
        editBrokerage.addTextChangedListener(MyTextWatcher(editBrokerage))
        editBrokerName = findViewById<android.widget.EditText>(R.id.editBrokerName_AAPP)
        editBrokerName.addTextChangedListener(MyTextWatcher(editBrokerName))
        editBrokerEmail = findViewById<android.widget.EditText>(R.id.editBrokerEmail_AAPP)
        editBrokerEmail.addTextChangedListener(MyTextWatcher(editBrokerEmail))
        editBrokerPhone = findViewById<android.widget.EditText>(R.id.editBrokerPhone_AAPP)
        editBrokerPhone.addTextChangedListener((android.telephony.PhoneNumberFormattingTextWatcher()))
        mlsCheckmark = findViewById<android.widget.TextView>(R.id.mls_checkmark_AAPP)
        // Brought to front and relaid out so the checkmark draws above any overlapping sibling
        // views.
        mlsCheckmark.bringToFront()
        mlsCheckmark.requestLayout()

        termsLayout = findViewById<android.support.constraint.ConstraintLayout>(R.id.termsCheckLayout_AAPP)
        researchGroupLayout = findViewById<android.support.constraint.ConstraintLayout>(R.id.researchGroupCheckLayout_AAPP)
        termsCheckBox = findViewById<android.widget.CheckBox>(R.id.termsCheckBox_AAPP)
        researchGroupCheckBox = findViewById<android.widget.CheckBox>(R.id.researchGroupCheckBox_AAPP)
        termsText = findViewById<android.widget.TextView>(R.id.termsRead_AAPP)
        // LinkMovementMethod makes links inside the terms text respond to taps.
        termsText.setMovementMethod(android.text.method.LinkMovementMethod.getInstance())
        termsText.setTextColor(ContextCompat.getColor(applicationContext, R.color.acBlue))

        // Stored profile preferences supply the starting values. Each getString and getBoolean
        // falls back to the draft's value when the key is absent.
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        firstName = sharedPref.getString("firstName", advApp.firstName)
        lastName = sharedPref.getString("lastName", advApp.lastName)
        email = sharedPref.getString("email", advApp.email)
        var homeAddress = sharedPref.getString("homeAddress", advApp.homeAddress)
        var city = sharedPref.getString("city", advApp.city)
        var state = sharedPref.getString("state", advApp.state)
        var zipCode = sharedPref.getString("zipCode", advApp.zipCode)
        var brokerage = sharedPref.getString("brokerage", advApp.brokerage)
        var brokerName = sharedPref.getString("brokerName", advApp.brokerName)
        var brokerEmail = sharedPref.getString("brokerEmail", advApp.brokerEmail)
        var brokerPhone = sharedPref.getString("brokerPhone", advApp.brokerPhone)
        var agreeToTerms = sharedPref.getBoolean("agreeToTerms", advApp.termsCheckBox)
        var agreeToResearchGroup = sharedPref.getBoolean("agreeToResearchGroup", advApp.researchGroupCheckBox)

        // A non-empty draft value then overrides the stored one, giving the order draft, then
        // preferences, then empty. Example: stored city "A" with draft city "" gives "A"; a draft
        // city of "B" gives "B".
        if (advApp.firstName != "") {
            firstName = advApp.firstName
        }
        if (advApp.lastName != "") {
            lastName  = advApp.lastName
        }
        if (advApp.email != "") {
            email = advApp.email
        }
        if (advApp.homeAddress != "") {
            homeAddress = advApp.homeAddress
        }
        if (advApp.city != "") {
            city = advApp.city
        }
        if (advApp.state != "") {
            state = advApp.state
        }
        if (advApp.zipCode != "") {
            zipCode = advApp.zipCode
        }
        if (advApp.brokerage != "") {
            brokerage = advApp.brokerage
        }
        if (advApp.brokerName != "") {
            brokerName = advApp.brokerName
        }
        if (advApp.brokerEmail != "") {
            brokerEmail = advApp.brokerEmail
        }
        if (advApp.brokerPhone != "") {
            brokerPhone = advApp.brokerPhone
        }
        // Agreements only move from false to true here: a draft value of true forces true, while a
        // draft value of false keeps whatever preferences held.
        if (advApp.termsCheckBox == true) {
            agreeToTerms = true
        }
        if (advApp.researchGroupCheckBox == true) {
            agreeToResearchGroup = true
        }

        // Only the profile fields are filled here. Commission, counts and closing details are
        // filled in onResume, so they refresh each time the screen returns to the foreground.
        emailButton.text = email
        editHomeAddress.setText(homeAddress)
        editCity.setText(city)
        editState.setText(state)
        editZip.setText(zipCode)
        editBrokerage.setText(brokerage)
        editBrokerName.setText(brokerName)
        editBrokerEmail.setText(brokerEmail)
        editBrokerPhone.setText(brokerPhone)

        // Focusing the scroll container keeps focus off the first input when the screen opens;
        // submit does the same before validating.
        findViewById<ScrollView>(R.id.mainLayout_AAPP).requestFocus()

        // Hiding is the only effect of "Listing" here. submitApplication still sends whatever text
        // these hidden fields hold.
        if (pendingOrListing == "Listing") {
            editClosingCompany.visibility = android.view.View.GONE
            editClosingContact.visibility = android.view.View.GONE
            editClosingEmail.visibility   = android.view.View.GONE
            editClosingPhone.visibility   = android.view.View.GONE
        }

        // An agreement already on record hides its checkbox row, so the user is not asked again.
        if (agreeToTerms) {
            termsChecked = true
            termsLayout.setVisibility(android.view.View.GONE)
        }
        if (agreeToResearchGroup) {
            researchChecked = true
            researchGroupLayout.setVisibility(android.view.View.GONE)
        }

        Log.d("photosUploaded", advApp.photosHaveBeenUploaded.toString())
        // Contract photos start uploading at once unless the draft marks them done. Otherwise the
        // flag is cleared so the application callback can finish on its own.
        if (advApp.photosHaveBeenUploaded == false) {
            uploadContractPhotos()
        } else {
            uploadingContractPhotos = false
        }
    }

    /**
     * Collects every file in AC_Cam whose name contains "contract" and posts them with the appKey
     * to upload_contract_photos. Success marks the draft and saves it. Both outcomes clear
     * uploadingContractPhotos, and if the application response is already in, they finish the
     * flow: with the stored message on success, or with "photos failed" on failure.
     */
    fun uploadContractPhotos() {
        uploadingContractPhotos = true
        val applicationDirectory = File(applicationContext.filesDir, "AC_Cam")
        var fileList = ArrayList<File>()
        // The directory is scanned only when length() reports more than zero; otherwise fileList
        // stays empty and the post is still made.
        if (applicationDirectory.length() > 0) {
            for (file in applicationDirectory.listFiles()) {
                if (file.name.contains("contract")) {
                    fileList.add(file)
                }
            }
        }

        // appKey is the only form value sent, which ties these photos to the application posted
        // under the same key.
        val uploadValues = mapOf("appKey" to appKey)
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val authKey = sharedPref.getString("authKey", null)
        // Only a msg equal to "success" counts as success; any other reply takes the failure
        // branch.
        HTTPRequest().post_to_server(this, uploadValues, authKey, "upload_contract_photos", fileList) {responseJSON ->
            if (responseJSON.get("msg") == "success") {
                uploadingContractPhotos = false

                advApp.photosHaveBeenUploaded = true
                advApp.saveApplication(applicationContext)
                if (uploadedApplication) {
                    applicationComplete(applicationMsg)
                }
            } else {
                uploadingContractPhotos = false
                contractPhotosFailed = true
                if (uploadedApplication) {
                    // "photos failed" replaces applicationMsg even when the application itself
                    // succeeded, so the user sees the upload error and the "Try Again" button.
                    applicationComplete("photos failed")
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Saving on every pause keeps edits when the user leaves for the camera, bank info or
        // another app, because onResume reloads from the draft.
        saveAdvance()

        if (dialog != null) {
            // Dismissing here also means back() is no longer blocked once the screen returns.
            dialog?.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("STARTed", "Advance Application")

        // The checkmark is visible exactly when mls_1.jpg exists.
        val applicationDirectory = File(applicationContext.filesDir, "AC_Cam")
        val mlsFile = File(applicationDirectory.getPath() + File.separator + "mls_1.jpg")
        if (mlsFile.exists()) {
            mlsCheckmark.setVisibility(View.VISIBLE)
        } else {
            mlsCheckmark.setVisibility(View.GONE)
        }

        // The toggles are reloaded from the draft on every resume. This is sound because onPause
        // saved the current values just before.
        shortSale = advApp.shortSale
        activeAdvance = advApp.activeAdvance
        today = advApp.rushAdvanceToday

        // Passing the matching button to a toggle method both repaints the pair and sets the
        // backing field.
        if (shortSale) {
            toggleShortSale(shortSaleYes)
        } else {
            toggleShortSale(shortSaleNo)
        }
        if (activeAdvance) {
            toggleActiveAdvance(activeAdvanceYes)
        } else {
            toggleActiveAdvance(activeAdvanceNo)
        }
        if (today) {
            toggleToday(todayButton)
        } else {
            toggleToday(tomorrowButton)
        }

        // setText here runs MyTextWatcher, so the plain digits stored by saveAdvance are shown
        // formatted again. Example: a stored "150000" displays as "$150,000", and a stored count
        // "1200" as "1,200".
        editNetCommission.setText(advApp.netCommission)
        editNumDeals.setText(advApp.numDeals)
        editNumListings.setText(advApp.numListings)
        editNumSold.setText(advApp.numSold)

        editClosingCompany.setText(advApp.closingCompany)
        editClosingContact.setText(advApp.closingContact)
        editClosingEmail.setText(advApp.closingEmail)
        editClosingPhone.setText(advApp.closingPhone)
    }

    /**
     * Two-button segmented control: the chosen side gets the blue background with white text and
     * the other side is reversed. Any view other than shortSaleNo, including shortSaleYes, counts
     * as yes.
     */
    fun toggleShortSale(v: android.view.View) {
        if (v == shortSaleNo) {
            shortSaleNo.setBackgroundResource(R.drawable.left_segment_button_blue)
            shortSaleNo.setTextColor(white)
            shortSaleYes.setBackgroundResource(R.drawable.right_segment_button_white)
            shortSaleYes.setTextColor(blue)
            shortSale = false
        } else {
            shortSaleYes.setBackgroundResource(R.drawable.right_segment_button_blue)
            shortSaleYes.setTextColor(white)
            shortSaleNo.setBackgroundResource(R.drawable.left_segment_button_white)
            shortSaleNo.setTextColor(blue)
            shortSale = true
        }
    }

    /**
     * Same pattern as toggleShortSale: any view other than activeAdvanceNo selects yes.
     */
    fun toggleActiveAdvance(v: android.view.View) {
        if (v == activeAdvanceNo) {
            activeAdvanceNo.setBackgroundResource(R.drawable.left_segment_button_blue)
            activeAdvanceNo.setTextColor(white)
            activeAdvanceYes.setBackgroundResource(R.drawable.right_segment_button_white)
            activeAdvanceYes.setTextColor(blue)
            activeAdvance = false
        } else {
            activeAdvanceYes.setBackgroundResource(R.drawable.right_segment_button_blue)
            activeAdvanceYes.setTextColor(white)
            activeAdvanceNo.setBackgroundResource(R.drawable.left_segment_button_white)
            activeAdvanceNo.setTextColor(blue)
            activeAdvance = true
        }
    }

    /**
     * Same pattern: todayButton selects today, and any other view selects tomorrow and sets today
     * to false.
     */
    fun toggleToday(v: android.view.View) {
        if (v == todayButton) {
            todayButton.setBackgroundResource(R.drawable.left_segment_button_blue)
            todayButton.setTextColor(white)
            tomorrowButton.setBackgroundResource(R.drawable.right_segment_button_white)
            tomorrowButton.setTextColor(blue)
            today = true
        } else {
            tomorrowButton.setBackgroundResource(R.drawable.right_segment_button_blue)
            tomorrowButton.setTextColor(white)
            todayButton.setBackgroundResource(R.drawable.left_segment_button_white)
            todayButton.setTextColor(blue)
            today = false
        }
    }

    /**
     * Saves the draft before leaving, then opens the review screen if an MLS page was already
     * captured, or the camera if not. Both screens are told camType "mls".
     */
    fun takePic(v: android.view.View) {
        saveAdvance()
        val applicationDirectory = File(applicationContext.filesDir, "AC_Cam")

        val mlsPage = File(applicationDirectory.getPath() + File.separator + "mls_1.jpg")
        val mlsPage0 = File(applicationDirectory.getPath() + File.separator + "mls_0.jpg")
        // Any mls_0.jpg is deleted before either screen opens. Only mls_1.jpg counts as a captured
        // MLS page here, in onResume and in submit.
        if (mlsPage0.exists()) {
            mlsPage0.delete()
        }

        if (mlsPage.exists()) {
            val preview = Intent(this, review_photo::class.java)
            preview.putExtra("camType", "mls")
            preview.putExtra("file", "mls_1.jpg")
            startActivity(preview)
        } else {
            val camera = Intent(this, cameraView::class.java)
            camera.putExtra("camType", "mls")
            startActivity(camera)
        }
    }

    /**
     * Validates the form and builds the upload list. It shows one alert listing every problem, or
     * moves on to submitApplication, possibly after a state/zip confirmation. An amount of 0 and an
     * empty email each short-circuit to their own alert.
     */
    fun advanceApplicationSubmit(v: android.view.View) {
        var validApplication = true
        var alertString = "Please correct the following issues:\n\n"

        findViewById<ScrollView>(R.id.mainLayout_AAPP).requestFocus()

        if (contractPhotosFailed) {
            uploadedApplication = false // the retry waits for this submit's own application reply
            uploadContractPhotos()      // If failed to upload contract photos previously, try again
        }

        // With no amount, nothing else is checked; Okay (or cancelling the alert) closes this
        // screen, which returns to the contract pages.
        if (amount == 0) {
            alert("The advance amount for your contract is not defined.  Please restart your advance application.", "Missing Advance Amount",
                    AdvanceApplicationAdvanceApplicationSubmitClosure(this)).show()
        } else {
            // Each failed check sets validApplication false and appends one bullet, so all
            // problems are reported together in a single alert.
            if (editNetCommission.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your net commission\n"
            }
            if (editNumDeals.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your current pending deals\n"
            }
            if (editNumListings.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your number of listings\n"
            }
            if (editNumSold.text.toString() == "") {
                validApplication = false
                alertString += "• Enter the number of homes you sold in the past year\n"
            }
            if (pendingOrListing != "Listing") {
                // Closing-company checks apply only when pendingOrListing is not "Listing",
                // matching the fields hidden in onCreate.
                if (editClosingCompany.text.toString() == "") {
                    validApplication = false
                    alertString += "• Enter your Closing Company\n"
                }
                if (editClosingContact.text.toString() == "") {
                    validApplication = false
                    alertString += "• Enter your Closing Contact\n"
                }
                Log.d("closingEmail", "Something...${editClosingEmail.text}....")
                if (editClosingEmail.text.toString() == "") {
                    validApplication = false
                    alertString += "• Enter an email for your Closing Company\n"
                } else if (!(editClosingEmail.text.toString().matches(Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")))) {
                    validApplication = false
                    alertString += "• Enter a valid email for your Closing Company\n"
                }
                // Requires countDigits to report at least 10, so the punctuation added by the
                // phone formatter does not affect the result.
                if (CommonFunctions().countDigits(editClosingPhone.text.toString()) < 10) {
                    validApplication = false
                    alertString += "• Enter a valid phone number for your Closing Company\n"
                }
            }
            if (editHomeAddress.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your home address\n"
            }
            if (editCity.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your city of residence\n"
            }
            // Any text of exactly two characters passes here; whether the state matches the zip is
            // checked later by validStateAndZip.
            if (editState.text.toString().length != 2) {
                validApplication = false
                alertString += "• Enter your state of residence\n"
            }
            if (editZip.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your zip code\n"
            } else if (!((editZip.text.length >= 4) && (editZip.text.length <= 5))) {
                validApplication = false
                alertString += "• Enter a valid zip code\n"
            }
            if (editBrokerage.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your Brokerage\n"
            }
            if (editBrokerName.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your Broker's name\n"
            }
            if (editBrokerEmail.text.toString() == "") {
                validApplication = false
                alertString += "• Enter your broker's email\n"
            } else if (!(editBrokerEmail.text.toString().matches(Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")))) {
                validApplication = false
                alertString += "• Enter a valid email for your broker\n"
            }
            if (CommonFunctions().countDigits(editBrokerPhone.text.toString()) < 10) {
                validApplication = false
                alertString += "• Enter a valid broker phone number\n"
            }

            // Upload order is mls_1.jpg, then check_0.jpg, then every file whose name contains
            // "contract". Each is added only if it exists.
            var contractFound:Boolean = false
            val applicationDirectory = File(applicationContext.filesDir, "AC_Cam")
            val mlsFile = File(applicationDirectory.getPath() + File.separator + "mls_1.jpg")
            val checkFile = File(applicationDirectory.getPath() + File.separator + "check_0.jpg")
            var imageList = ArrayList<File>()
            if (mlsFile.exists()) {
                imageList.add(mlsFile)
            }
            if (checkFile.exists()) {
                imageList.add(checkFile)
            }
            if (applicationDirectory.length() > 0) {
                for (file in applicationDirectory.listFiles()) {
                    // Contract photos go with the application as well as through
                    // uploadContractPhotos.
                    if (file.name.contains("contract")) {
                        contractFound = true
                        imageList.add(file)
                    }
                }
            }

            // An empty email discards the validation result. Okay (or cancelling the alert)
            // clears all stored preferences and returns to sign in.
            if (email == "") {
                Log.d("email null", email + ", " + advApp.email)
                alert("A user setting in the app was corrupted.  Please log back in and resubmit your application.", "Return to Sign in",
                        AdvanceApplicationAdvanceApplicationSubmitClosure3(this)).show()
            } else {
                // The agreement counts if it was given on this screen or recorded earlier. This
                // bullet is added last and has no trailing newline.
                if (!(termsCheckBox.isChecked) && !(termsChecked)) {
                    validApplication = false
                    alertString += "• Please agree to our Terms & Conditions"
                }

                if (validApplication) {
                    var state = editState.text.toString()
                    var zipCode = editZip.text.toString()
                    // A failed state/zip check does not block submission: "Looks Correct" submits
                    // anyway and "Edit" returns to the form.
                    var validStateAndZip = States().validStateAndZip(state, zipCode)
                    if (validStateAndZip == false) {
                        alert("Please double check your State and Zip Code:" + "\n" + "\n" + "   State - " + state + "\n" + "   Zip Code - " + zipCode, "Check State and Zip Code",
                                AdvanceApplicationAdvanceApplicationSubmitClosure4(this, AtomicReference<List<File>>(imageList))).show()
                    } else {
                        submitApplication(imageList)
                    }
                } else {
                    alert(alertString, "There is an error in your application:", AdvanceApplicationAdvanceApplicationSubmitClosure5).show()
                }
            }
        }
    }

    /**
     * Builds the request from the draft-level fields, the current inputs, the pending bank details
     * in preferences and Branch referral data. It locks the UI, shows a non-cancelable progress
     * dialog, saves the draft and posts to advance_application. The callback maps the reply to a
     * message and finishes here unless photos are still uploading.
     */
    fun submitApplication(imageFiles: List<File>) {
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        // Bank details are read from the "new…" preference keys, which the bank-info screen fills;
        // they become empty strings when absent.
        val newNameOnBankAcct = sharedPref.getString("newNameOnBankAcct","")
        val newBankRoutingNum = sharedPref.getString("newBankRoutingNum","")
        val newBankAcctNum = sharedPref.getString("newBankAcctNum","")
        val yearLicensed = sharedPref.getString("yearLicensed","")

        val branchReferringParams = Branch.getInstance().getLatestReferringParams()
        var branchCampaign = ""
        // The backslash makes "$" literal, so the key read is "$marketing_title". The campaign is
        // sent as an empty string when the key is missing.
        if (branchReferringParams.has("\$marketing_title")) {
            branchCampaign = branchReferringParams.get("\$marketing_title") as String
        }

        // Numeric fields have "$" and "," stripped so the server gets plain digits, e.g.
        // "$150,000" becomes "150000". Boolean toggles are sent as "true" or "false".
        val applicationValues = mapOf("appKey" to appKey,
                "amountRequested" to amount.toString(),
                "pendingOrListing" to pendingOrListing,
                "promoCode" to promoCode,
                "decideToGetAdvance" to decideToGetAdvance,
                "netCommission" to editNetCommission.text.toString().replace("$", "").replace(",", ""),
                "numDeals" to editNumDeals.text.toString().replace(",", ""),
                "numListings" to editNumListings.text.toString().replace(",", ""),
                "numSold" to editNumSold.text.toString().replace(",", ""),
                "closingCompany" to editClosingCompany.text.toString(),
                "closingContact" to editClosingContact.text.toString(),
                "closingEmail" to editClosingEmail.text.toString(),
                "closingPhone" to editClosingPhone.text.toString(),
                "shortSale" to shortSale.toString(),
                "activeAdvance" to activeAdvance.toString(),
                "rushAdvanceToday" to today.toString(),
                "firstName" to firstName,
                "lastName" to lastName,
                "email" to email,
                "homeAddress" to editHomeAddress.text.toString(),
                "city" to editCity.text.toString(),
                "state" to editState.text.toString(),
                "zipCode" to editZip.text.toString(),
                "yearLicensed" to yearLicensed,
                "brokerage" to editBrokerage.text.toString(),
                "brokerName" to editBrokerName.text.toString(),
                "brokerEmail" to editBrokerEmail.text.toString(),
                "brokerPhone" to editBrokerPhone.text.toString(),
                "nameOnBankAcct" to newNameOnBankAcct,
                "bankRoutingNum" to newBankRoutingNum,
                "bankAcctNum" to newBankAcctNum,
                "termsCheckBox" to (termsCheckBox.isChecked || termsChecked).toString(),
                "researchGroupCheckBox" to (researchGroupCheckBox.isChecked || researchChecked).toString(),
                "branchReferringParams" to branchReferringParams.toString(),
                "branchCampaign" to branchCampaign
                )

        // Navigation and the camera stay disabled until applicationComplete re-enables them after
        // a failure; on success the next screen replaces this task.
        submitButton.setBackgroundResource(R.drawable.inactive_submit_button)
        submitButton.setText("...sending application...")
        submitButton.setEnabled(false)   // Setting the button to false keeps the user from clicking again until processing is complete, thus preventing multiple submissions
        navBack.setEnabled(false)
        navLogo.setEnabled(false)
        navMenu.setEnabled(false)
        cameraButton.setEnabled(false)

        val authKey = sharedPref.getString("authKey", null)
        // Assigning dialog here also makes back() a no-op until the dialog is dismissed.
        dialog = indeterminateProgressDialog("Your application is running through our pre-approval system. Please do not exit the app at this time.\n\nAfter about 30 seconds, you will find out if your advance has been pre-approved.", "Processing Advance Application")
        dialog?.show()
        dialog?.setCancelable(false)
        // The draft is saved before the request starts, so the entered values are persisted
        // whatever the outcome.
        saveAdvance()

        HTTPRequest().post_to_server(this, applicationValues, authKey, "advance_application", imageFiles) {responseJSON ->
            Log.d("responseJSON app", responseJSON.toString())

            var msg = "error"
            if (responseJSON.get("msg") == "success") {
                msg = "success"

                // Renaming check_0.jpg to check_1.jpg means a later submit will not attach it
                // again, because only check_0.jpg is picked up.
                val newCheckFile = File(applicationContext.filesDir, "AC_Cam/check_0.jpg")
                if (newCheckFile.exists()) {
                    newCheckFile.renameTo(File(applicationContext.filesDir, "AC_Cam/check_1.jpg"))
                }

                // On success the submitted profile is stored as the new defaults for later
                // applications. The pending "new…" bank values, if any were entered, are promoted
                // to the stored keys and then cleared.
                val editor = sharedPref.edit()
                editor.putBoolean("hasContractPages", false)
                editor.putString("firstName", firstName)
                editor.putString("lastName", lastName)
                editor.putString("email", email)
                editor.putString("homeAddress", editHomeAddress.text.toString())
                editor.putString("city", editCity.text.toString())
                editor.putString("state", editState.text.toString())
                editor.putString("zipCode", editZip.text.toString())
                editor.putString("brokerage", editBrokerage.text.toString())
                editor.putString("brokerName", editBrokerName.text.toString())
                editor.putString("brokerEmail", editBrokerEmail.text.toString())
                editor.putString("brokerPhone", editBrokerPhone.text.toString())
                if (newBankAcctNum != "") {
                    editor.putString("nameOnBankAcct", newNameOnBankAcct)
                    editor.putString("bankRoutingNum", newBankRoutingNum)
                    editor.putString("bankAcctNum", newBankAcctNum)
                }
                editor.putString("newNameOnBankAcct", "")
                editor.putString("newBankRoutingNum", "")
                editor.putString("newBankAcctNum", "")
                editor.putBoolean("agreeToTerms", (termsCheckBox.isChecked || termsChecked))
                editor.putBoolean("agreeToResearchGroup", (researchGroupCheckBox.isChecked || researchChecked))
                editor.apply()
            } else if (responseJSON.get("msg") == "server error") {
                msg = "server_error"
            } else if (responseJSON.get("msg") != "") {
                msg = responseJSON.get("msg") as String
            }

            // The result is recorded before checking the photo flag. If photos are still
            // uploading, their callback later calls applicationComplete with applicationMsg, or
            // with "photos failed".
            uploadedApplication = true
            applicationMsg = msg

            if (uploadingContractPhotos == false) {
                // Make sure that not still uploading the contract photos before jumping to next page
                applicationComplete(msg)
            }
        }
    }

    /**
     * Final step once both uploads have answered. Success opens the pre-approved screen in a fresh
     * task, so back cannot return here. Any other message shows an alert and unlocks the form with
     * a "Try Again" button.
     */
    fun applicationComplete(msg: String) {
        if ((dialog != null) && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        if (msg == "success") {
            val preApproved = Intent(this, pre_approved::class.java)
            preApproved.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(preApproved)
        } else {
            showAlert(msg)

            submitButton.setText("Try Again")
            submitButton.setBackgroundResource(R.drawable.active_submit_button)
            submitButton.setEnabled(true)
            navBack.setEnabled(true)
            navLogo.setEnabled(true)
            navMenu.setEnabled(true)
            cameraButton.setEnabled(true)
        }
    }

    /**
     * Turns a result message into the alert text: the fixed keys "error", "photos failed" and
     * "server_error" get canned wording, and anything else is shown as the server sent it.
     */
    fun showAlert(msg: String) {
        when (msg) {
            "error" -> {
                alert("There was an error uploading your application.\n\nPlease check your internet connection and try again.", "Error Uploading Application", AdvanceApplicationShowAlertClosure).show()
            }
            "photos failed" -> {
                alert("There was an error uploading your application.\n\nPlease try again.", "Error Uploading Application", AdvanceApplicationShowAlertClosure2).show()

            }
            "server_error" -> {
                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // A null activeNetworkInfo means the device has no active network, which separates
                // a connection problem from a real server error.
                if (cm.activeNetworkInfo == null) {
                    alert("It looks like you are not connected to the internet.  Please check your connection and try again.", "No Internet Connection", AdvanceApplicationShowAlertClosure3).show()
                } else {
                    alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error", AdvanceApplicationShowAlertClosure4).show()
                }
            }
            else -> {
                alert(msg, "Error Uploading Application", AdvanceApplicationShowAlertClosure5).show()
            }
        }
    }

    /**
     * The draft is saved before opening the bank-info flow. That flow's "new…" preference values
     * are picked up by saveAdvance and submitApplication.
     */
    fun editBankInfo(v: android.view.View) {
        saveAdvance()
        startActivity(Intent(this, bankInfoPhotoOrManual::class.java))
    }

    fun goHome() {
        saveAdvance()
        val home = Intent(this, trainingOrAdvance::class.java)
        // CLEAR_TASK with NEW_TASK removes this screen and everything beneath it, so back from
        // home cannot return to the form.
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(home)
    }

    fun goToAccount() {
        saveAdvance()
        val account = Intent(this, my_account::class.java)
        startActivity(account)
    }

    /**
     * Refuses to leave while the processing dialog is showing. Otherwise it saves the draft,
     * finishes this screen and opens the contract pages.
     */
    fun back() {
        if ((dialog != null) && dialog!!.isShowing) {
            // Don't do anything if currently processing application
        } else {
            saveAdvance()

            finish()
            startActivity(Intent(this, contractPages::class.java))
        }
    }

    /**
     * commit writes synchronously, so the preferences, including authKey, are already empty when
     * the sign-in screen starts. The draft is not saved on this path.
     */
    fun goToSignin() {
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            clear()
            commit()
        }

        val signin = Intent(this, loginRegister::class.java)
        signin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(signin)
    }

    /**
     * Copies every input and toggle into the draft and persists it. Bank fields come from the
     * pending "new…" preferences, and once an agreement is true it stays true, because the stored
     * flag is OR'd with the checkbox.
     */
    fun saveAdvance() {
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val newNameOnBankAcct   = sharedPref.getString("newNameOnBankAcct","")
        val newBankRoutingNum   = sharedPref.getString("newBankRoutingNum","")
        val newBankAcctNum      = sharedPref.getString("newBankAcctNum","")

        // The same "$" and "," stripping as submitApplication, so the draft always holds plain
        // digits that MyTextWatcher reformats when onResume restores them.
        advApp.netCommission    = editNetCommission.text.toString().replace("$", "").replace(",", "")
        advApp.numDeals         = editNumDeals.text.toString().replace(",", "")
        advApp.numListings      = editNumListings.text.toString().replace(",", "")
        advApp.numSold          = editNumSold.text.toString().replace(",", "")
        advApp.closingCompany   = editClosingCompany.text.toString()
        advApp.closingContact   = editClosingContact.text.toString()
        advApp.closingEmail     = editClosingEmail.text.toString()
        advApp.closingPhone     = editClosingPhone.text.toString()
        advApp.shortSale        = shortSale
        advApp.activeAdvance    = activeAdvance
        advApp.rushAdvanceToday = today
        advApp.email            = email
        advApp.homeAddress      = editHomeAddress.text.toString()
        advApp.city             = editCity.text.toString()
        advApp.state            = editState.text.toString()
        advApp.zipCode          = editZip.text.toString()
        advApp.brokerage        = editBrokerage.text.toString()
        advApp.brokerName       = editBrokerName.text.toString()
        advApp.brokerEmail      = editBrokerEmail.text.toString()
        advApp.brokerPhone      = editBrokerPhone.text.toString()
        advApp.nameOnBankAcct   = newNameOnBankAcct
        advApp.bankRoutingNum   = newBankRoutingNum
        advApp.bankAcctNum      = newBankAcctNum
        advApp.termsCheckBox    = termsCheckBox.isChecked || termsChecked
        advApp.researchGroupCheckBox = researchGroupCheckBox.isChecked || researchChecked
        advApp.saveApplication(applicationContext)
    }

    // This class formats the inputs to include dollar amounts with commas
    inner class MyTextWatcher(private val et: EditText) : TextWatcher {

        /**
         * Only afterTextChanged does any work. The class is inner so it can compare its field
         * against editNetCommission and editZip on the activity.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {// Nothing
        }

        /**
         * Strips every non-digit, parses the rest as Int (the zip keeps its digits as text) and
         * rewrites the field. The listener is
         * removed around setText because setText would otherwise call afterTextChanged again and
         * recurse. The cursor is then moved to the end.
         */
        override fun afterTextChanged(editable: Editable) {
            var num: Int

            if (editable.length != 0) {
                // Commission example: "$1,500" plus a typed "0" gives digits 15000 and shows
                // "$15,000". "$3,000,000" plus "0" gives 30000000, above 25000000, so it is
                // divided back to 3000000 and the keystroke has no effect. A longer paste is
                // divided until it is within the cap.
                if (et == editNetCommission) { // For comma separated dollars
                    try {
                        num = editable.replace("[^\\d]".toRegex(), "").toInt()
                        while (num > 25000000) {
                            num /= 10
                        }

                        val formatter = DecimalFormat("#,###,###")
                        val formattedNumber = formatter.format(num)

                        et.removeTextChangedListener(this)
                        // The first "$" is a literal character and the second starts the string
                        // template, giving text such as "$15,000".
                        et.setText("$$formattedNumber")
                        et.setSelection(et.text.length)
                        et.addTextChangedListener(this)
                    } catch (nfe: NumberFormatException) {
                        et.removeTextChangedListener(this)
                        et.setText("")
                        et.setSelection(et.text.length)
                        et.addTextChangedListener(this)
                    }

                } else if (et == editZip) {
                    // Kept as digits, so a leading zero stays: "02108". A sixth digit is
                    // dropped: 12345 plus "6" gives 12345 again.
                    val zip = editable.replace("[^\\d]".toRegex(), "").take(5) // Max digits for zip code

                    et.removeTextChangedListener(this)
                    et.setText(zip)
                    et.setSelection(et.text.length)
                    et.addTextChangedListener(this)
                } else if (et.inputType == android.text.InputType.TYPE_CLASS_NUMBER) { // For comma separated numbers
                    try {
                        num = editable.replace("[^\\d]".toRegex(), "").toInt()
                        // Counts are held at four digits in practice: "500" plus "1" gives 5001,
                        // above 5000, so it becomes 500; "1200" shows as "1,200".
                        while (num > 5000) {
                            num /= 10
                        }

                        val formatter = DecimalFormat("#,###,###")
                        val formattedNumber = formatter.format(num)

                        et.removeTextChangedListener(this)
                        et.setText(formattedNumber)
                        et.setSelection(et.text.length)
                        et.addTextChangedListener(this)
                    } catch (nfe: NumberFormatException) {
                        et.removeTextChangedListener(this)
                        et.setText("")
                        et.setSelection(et.text.length)
                        et.addTextChangedListener(this)
                    }

                }
            }
        }
    }
}
