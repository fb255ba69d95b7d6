/*
 * Serves as the signed-in home screen that offers a training path and an advance-application path.
 * On creation it saves any image links passed in the launching intent as local files, marks the
 * user as signed in, wires up the navigation bar and builds the styled labels of both main buttons
 * from the training JSON. The advance button runs a chain of checks over values in shared
 * preferences: email verification (asking the server if needed), then personal and license fields,
 * then brokerage, license-photo and banking flags, then any application already in progress. It
 * opens the screen for the first step that is still missing. Server calls report back through
 * callbacks that update preferences or show one of several alerts.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.uxcam.UXCam

import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.noButton
import org.jetbrains.anko.okButton
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.yesButton
import org.json.JSONArray
import org.json.JSONObject

/**
 * Home activity built on NavBaseActivity, which supplies openDrawer for the menu button. All views
 * are bound in onCreate, so the lateinit fields must not be touched before it runs.
 */
class trainingOrAdvance : NavBaseActivity() {
    lateinit var trainingButton: Button
    lateinit var advanceButton: Button
    lateinit var comingSoonButton: Button
    lateinit var comingSoonText: TextView
    
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var navBack: ImageButton
    lateinit var navLogo:ImageButton
    lateinit var navMenu: ImageButton
    
    /**
     * The body is empty, so Back does nothing on this screen and the user cannot return to an
     * earlier activity from here.
     */
    override fun onBackPressed() {
        // do nothing
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_or_advance)
    
        // obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    
        // Start UXCAM
        UXCam.startWithKey("YOUR_UXCAM_APP_KEY")
    
        // get links if available
        if (intent.hasExtra("mlsLink")){
            // Each link the launching screen supplies is downloaded under its own type name: mls,
            // check or dl. Links that are absent are skipped.
            val mlsLink = intent.getStringExtra("mlsLink")
            saveImageFromUrl(mlsLink,"mls")
        }
        if (intent.hasExtra("vcLink")){
            val checkLink = intent.getStringExtra("vcLink")
            saveImageFromUrl(checkLink,"check")
        }
        if (intent.hasExtra("dlLink")){
            val dlLink = intent.getStringExtra("dlLink")
            saveImageFromUrl(dlLink,"dl")
        }
        
        //set isSignedIn to true in SharedPreference
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        // The flag is written before the rest of the setup, so the user counts as signed in once
        // this screen has been created.
        with (sharedPref.edit()) {
            putBoolean("signedIn",true)
            apply()
        }
    
        // The superuser flag decides whether the coming-soon button is enabled and linked to
        // training. For other users the button keeps its layout state.
        val superuser = sharedPref.getBoolean("superuser", false)
        
        // The three navigation buttons belong to the shared top-bar layout included as topBar_TOA,
        // so they are found inside that container. Back is hidden because this is the root screen.
        navBack = findViewById<ConstraintLayout>(R.id.topBar_TOA).findViewById(R.id.leftButton_TBD)
        navBack.visibility = View.GONE
        
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_TOA).findViewById(R.id.logoButton_TBD)
        
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_TOA).findViewById(R.id.rightButton_TBD)
        navMenu.setOnClickListener { openDrawer() }
        
        trainingButton = findViewById(R.id.trainingButton_TOA)
        advanceButton = findViewById(R.id.advanceButton_TOA)
        comingSoonButton = findViewById(R.id.comingSoonButton_TOA)
        comingSoonText = findViewById(R.id.comingSoonText_TOA)
    
        if (superuser){
            comingSoonButton.isEnabled = true
            val trainingJSON = trainingJson().jsonObj(this).toString()
            if (trainingJSON != null){
                comingSoonButton.onClick { goToTraining(trainingJSON) }
            }
        }
        
        // Turning off all-caps keeps the mixed case and the ® sign in the span text that
        // setButtonText builds.
        trainingButton.isAllCaps = false
        advanceButton.isAllCaps = false
    
        setButtonText()
        
    }
    
    /**
     * Rebuilds both main button labels from the homeTrainingButtonText and homeAdvanceButtonText
     * entries of the training JSON. Each entry's strings array holds pieces with text, fontSize
     * and bold fields, all read as strings. Every piece becomes a styled span, and the pieces are
     * joined with newlines. It also sets the coming-soon visibility and the training click
     * handler. If the JSON is null, only a log line is written and the layout's button text stays.
     */
    fun setButtonText(){
        // get JSON object containing training guide data
        val jobj = trainingJson().jsonObj(this)
        
        if (jobj != null){
            val trainingButtonJSON = jobj.get("homeTrainingButtonText") as JSONObject
            val trainingButtonText = trainingButtonJSON.get("strings") as JSONArray
            
            val trainingGuidesJSON = jobj.get("trainingGuides") as JSONArray
            
            // The label is cleared only when there are pieces to add, so an empty array leaves the
            // layout's text in place.
            if (trainingButtonText.length() != 0){
                // we're about ready to replace text, so empty string
                trainingButton.text = ""
            }
            
            if (CommonFunctions().isComingSoon(this)!!){
                comingSoonButton.visibility = View.VISIBLE
                comingSoonText.visibility = View.VISIBLE
            } else {
                comingSoonButton.visibility = View.GONE
                comingSoonText.visibility = View.GONE
            }
            
            // 0..length-1 is an empty range when the array is empty, so no pieces are added in
            // that case.
            for (i in 0..trainingButtonText.length() - 1) {
                val piece = trainingButtonText[i] as JSONObject
                val text = piece.get("text") as String
                val fontSize = piece.get("fontSize") as String
                val bold = piece.get("bold") as String
                
                val styledText = SpannableString(text)
                val darkColor = ContextCompat.getColor(applicationContext, R.color.dark_gray)
    
                Log.d("size", fontSize.toFloat().toString())
                Log.d("where's ®", "pos ${text.indexOf("®")}")
                
                // indexOf finds only the first ® in a piece. Any later one keeps the piece's
                // normal styling.
                val reg = text.indexOf("®")
    
                // Sizes are relative to 17. A fontSize of "34" gives 2.0 (twice the button's text
                // size), "17" gives 1.0 and "12.75" gives 0.75. A value that cannot be parsed as a
                // float throws here.
                styledText.setSpan(
                        RelativeSizeSpan(fontSize.toFloat() / 17),
                        0,
                        text.length,
                        0
                )
                styledText.setSpan(ForegroundColorSpan(darkColor), 0, text.length, 0)
    
                // The ® sign is raised and shrunk to three quarters of the piece's size, on top of
                // the piece's own scale. With fontSize "34", that character ends up at 2.0 × 0.75
                // = 1.5 of the base size.
                if (reg != -1) {
                    styledText.setSpan(SuperscriptSpan(), reg, reg+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    styledText.setSpan(
                            RelativeSizeSpan(0.75f),
                            reg,
                            reg+1,
                            0
                    )
                }
    
                // Only the exact strings "True" and "true" turn bold on. Any other value,
                // including "TRUE", leaves the piece regular.
                if (bold == "True" || bold == "true") {
                    styledText.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, 0)
                }
    
                // TextUtils.concat keeps the spans of both parts, so every styled piece keeps its
                // own size, color and weight after it is joined.
                trainingButton.text = TextUtils.concat(trainingButton.text, styledText)
    
                // A newline goes between pieces but not after the last one, so three pieces give
                // three lines with two breaks.
                if (i < trainingButtonText.length() - 1) {
                    trainingButton.text = TextUtils.concat(trainingButton.text, "\n")
                }
            }
            // The whole training JSON is passed on when the training button is tapped.
            trainingButton.onClick { goToTraining(jobj.toString()) }
            
            val advanceButtonJSON = jobj.get("homeAdvanceButtonText") as JSONObject
            val advanceButtonText = advanceButtonJSON.get("strings") as JSONArray
            
            if (advanceButtonText.length() != 0){
                // we're about ready to replace text, so empty string
                advanceButton.text = ""
            }
            
            // Same build as the training label, but the advance pieces are white and get no ®
            // handling.
            for (i in 0..advanceButtonText.length() - 1) {
                val piece = advanceButtonText[i] as JSONObject
                val text = piece.get("text") as String
                val fontSize = piece.get("fontSize") as String
                val bold = piece.get("bold") as String
    
                val styledText = SpannableString(text)
    
                Log.d("size", fontSize.toFloat().toString())
    
                styledText.setSpan(
                        RelativeSizeSpan(fontSize.toFloat() / 17),
                        0,
                        text.length,
                        0
                )
                styledText.setSpan(ForegroundColorSpan(Color.WHITE), 0, text.length, 0)
                if (bold == "True" || bold == "true") {
                    styledText.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, 0)
                }
    
                advanceButton.text = TextUtils.concat(advanceButton.text, styledText)
    
                if (i < advanceButtonText.length() - 1) {
                    advanceButton.text = TextUtils.concat(advanceButton.text, "\n")
                }
            }
        } else Log.d("JSON", "NULL!!!!")
    }
    
    fun goToAccount(){
        val myAccount = Intent (this, my_account::class.java)
        startActivity(myAccount)

    }
    
    /**
     * Opens the training guide menu. The JSON string is received but not added to the intent.
     */
    fun goToTraining(trainingJSON: String){
        val training = Intent (this, trainingGuidesMenu::class.java)
        startActivity(training)
    }
    
    fun goToContact(view: View) {
        val cf = Intent (this, contactForm::class.java)
        startActivity(cf)
    }
    /**
     * Runs the steps in order and opens the first unmet one. Unverified email leads to a server
     * check. Missing personal, address, phone or license fields lead to setupWizard2. Missing
     * brokerage details, license photo or banking info lead to setupWizard3. Otherwise it starts
     * or resumes an advance application. Blank preference strings count as missing.
     */
    fun goToAdvance(view:View) {
        advanceButton.isEnabled = false
        
        // check that the account info is available
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val email = sharedPref.getString("email", "")
        val homeAddress = sharedPref.getString("homeAddress","")
        val city = sharedPref.getString("city", "")
        val state = sharedPref.getString("state", "")
        val zipCode = sharedPref.getString("zipCode", "")
        val cell = sharedPref.getString("cellPhone", "")
        val licenseNum = sharedPref.getString("licenseNum", "")
        val yearLicensed = sharedPref.getString("yearLicensed", "")
        val brokerage = sharedPref.getString("brokerage", "")
        val brokerName = sharedPref.getString("brokerName", "")
        val brokerEmail = sharedPref.getString("brokerEmail","")
        val brokerPhone = sharedPref.getString("brokerPhone", "")
        val hasDriversLicensePic = sharedPref.getBoolean("hasDriversLicensePic", false)
        val hasBankingInfo = sharedPref.getBoolean("hasBankingInfo",false)
        
        Log.d("yearLicensed", "$yearLicensed A.D.")
        
        // Only a stored true skips the server check. A missing key reads as false.
        if (sharedPref.getBoolean("emailVerified",false) == false){
            // check server
            checkIfVerified()
        } else { // email is verified
            
            if (licenseNum == "" || yearLicensed == "" ||
                    homeAddress == "" || city == "" ||
                    state == "" || zipCode == "" ||
                    cell == "" ){
                
                // Account setup wizard 2 ...
                val su2 = Intent (this, setupWizard2::class.java)
                startActivity(su2)
            } else if (brokerage == "" || brokerName  == "" ||
                    brokerEmail  == "" || brokerPhone == "" ||
                    hasDriversLicensePic  == false || hasBankingInfo == false){
                // Account setup wizard 3 ...
                val su3 = Intent (this, setupWizard3::class.java)
                startActivity(su3)
                
            } else {
                // check if AdvanceApplication exists in Shared Prefs, if not go to listingOrPending
                val advApp = AdvanceApplication().openExistingApplication(applicationContext)
                // An empty pendingOrListing means no application has been started yet, so the flow
                // begins at choosing listing or pending.
                if (advApp.pendingOrListing == ""){
                    // have the applicant enter listing or pending, then go to set amount, then other pages
                    goToListingPending()
                } else {
                    // The alert text names the stored type, such as "listing" or "pending". Continue
                    // resumes at the first unfinished step, and Start New deletes the contract
                    // photos, resets the draft and starts over at listingOrPending.
                    alert(
                            message = "You have already started a ${advApp.pendingOrListing} Application.  Would you like to continue with this application, or start a new application?",
                            title = "Complete Existing Application?",
                            init = TrainingOrAdvanceGoToAdvanceClosure(this, advApp)).show()
                }
    
            }
        }
        // Everything above returns without waiting for the next activity or the user's answer to
        // the dialog, so the button is enabled again right after the screen or dialog has been
        // launched.
        advanceButton.isEnabled = true
    }
    override fun goToListingPending(){
        val advance = Intent (this, listingOrPending::class.java)
        startActivity(advance)
    }
    /**
     * Picks the first unfinished step in this order: type, amount, contract photos, then the
     * application form. For example, a pending application with amountRequested 500 and no
     * contract photos opens contractPages.
     */
    override fun continueApplication(advApp: AdvanceApplication){
        if (advApp.pendingOrListing == ""){
            val advance = Intent (this, listingOrPending::class.java)
            startActivity(advance)
        } else if (advApp.amountRequested == 0){
            val advance = Intent (this, advance_amount::class.java)
            startActivity(advance)
        } else if (advApp.hasTakenContractPhotos == false) {
            val advance = Intent (this, contractPages::class.java)
            startActivity(advance)
        } else {
            val advance = Intent (this, advance_application::class.java)
            startActivity(advance)
        }
    }
    
    /**
     * Starts the server lookup and a 1500 ms timer; whichever comes first acts. A verified reply
     * runs the advance steps again; an unverified one, or the timer, shows "Email Not Verified".
     */
    fun checkIfVerified(){
        val timerExpired = AtomicReference<Boolean?>(false)
        
        Handler().postDelayed(TrainingOrAdvanceCheckIfVerifiedClosure(this, timerExpired), 1500)
        // post to server
        verificationLookup(TrainingOrAdvanceCheckIfVerifiedClosure2(this, timerExpired))
    }
    
    /**
     * Asks the server whether the stored email is verified. The handler receives true only for a
     * "success" reply with verified true, which is also stored as the emailVerified preference.
     */
    fun verificationLookup(completionHandler: (Boolean) -> Unit){
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        var email = sharedPref.getString("email", "")
        // If the main email is blank, the tempEmail preference is used instead.
        if (email == ""){
            email = sharedPref.getString("tempEmail", "")
        }
        
        
        val authKey = sharedPref.getString("authKey", null)
        val postDict = mapOf("email" to email)
        
        // post to server
        
        HTTPRequest().post_to_server(
                this,
                postDict,
                authKey,
                "check_email_verification",
                completionHandler = TrainingOrAdvanceVerificationLookupClosure(sharedPref, completionHandler)
        )
    }
    
    /**
     * Asks the server to send the verification email again to the stored email. The reply decides
     * the alert: success shows the check-your-email message, "server error" shows the connection
     * or server alert, and anything else shows the sending-failed alert.
     */
    override fun resendVerificationEmail(){
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val email = sharedPref.getString("email", "")
        val postDict = mapOf("email" to email)
        val authKey = sharedPref.getString("authKey", null)
        
        // post to server resend email
        HTTPRequest().post_to_server(
                this,
                postDict,
                authKey,
                "resend_verification"
        ) { responseJSON ->
            
            val msg = responseJSON["msg"]
            if (responseJSON["msg"] == "success"){
                showAlert("verify")
            } else if (responseJSON["msg"] == "server error") {
                showAlert("server_error")
            } else {
                showAlert("verification_error")
            }
        }
    }
    
    /**
     * Maps a short key to one alert. Keys other than verify, server_error and verification_error
     * show nothing.
     */
    fun showAlert(msg: String){
        if (msg == "verify"){
            // alert to verify email
            alert(
                    message = "We have sent you a message to verify your email.\n\nPlease click the link in the email to proceed.\n\nIf you do not see the email, please check your spam folder.",
                    title = "Check your email",
                    init = TrainingOrAdvanceShowAlertClosure).show()
        } else if (msg == "server_error") {
            // alert about missing connection or server error
            val cm = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            if (cm.activeNetworkInfo == null){
                alert(
                        message = "It looks like you are not connected to the internet.  Please check your connection and try again.\n\nIf you do not see the email, please check your spam folder.",
                        title = "No Internet Connection",
                        init = TrainingOrAdvanceShowAlertClosure2).show()
            } else {
                alert(
                        message = "We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.",
                        title = "Server Error",
                        init = TrainingOrAdvanceShowAlertClosure3).show()
            }
            
        } else if (msg == "verification_error") {
            // alert about failed verification email
            alert(
                    message = "There was an error sending your verification email.\n\nPlease check your internet connection and try again.",
                    title = "Error Sending Verification",
                    init = TrainingOrAdvanceShowAlertClosure4).show()
        }
    }
    
    /**
     * Downloads the URL on a background thread via Anko's doAsync. The whole body is written to
     * filesDir/AC_Cam/<type>_1.jpg (AC_Cam is created first), so type "dl" gives dl_1.jpg. A later
     * download of the same type overwrites that file.
     */
    fun saveImageFromUrl(urlStr:String, type:String){
        // download in background
        doAsync {
    
            val pic = URL(urlStr).openStream()
            
            // get file info
            val mediaStorageDir = File(applicationContext.filesDir,"AC_Cam")
            mediaStorageDir.mkdirs()
            
            val mediaFile = File(mediaStorageDir.getPath() + File.separator + "${type}_1.jpg")
            // readBytes loads the whole image into memory before writing it; both streams are
            // closed once the bytes are written, or when reading or writing throws.
            FileOutputStream(mediaFile).use { out ->
                out.write(pic.use { it.readBytes() })
            }
        }
    }
}
