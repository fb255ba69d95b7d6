/*
 * Third setup screen: it collects broker details, shows whether a driver's license photo and
 * banking info are on hand, and sends the whole profile to the server. onCreate binds the views
 * and fills the broker fields from shared preferences, and onResume recomputes the two checkmarks
 * each time the screen comes back. Photos live in the AC_Cam folder under a naming scheme: "_0"
 * files are pending ones that submit uploads, and "_1" files are ones kept after a successful
 * submit. setupWiz3Submit validates the input and uploads. On success it renames _0 files to _1,
 * moves the pending bank fields into saved keys and clears the task to listingOrPending.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.telephony.PhoneNumberFormattingTextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import org.jetbrains.anko.alert
import java.io.File

class setupWizard3 : AppCompatActivity() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var navMenu: ImageButton
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton

    lateinit var editBrokerage: EditText
    lateinit var editBrokerName: EditText
    lateinit var editBrokerPhone: EditText
    lateinit var editBrokerEmail: EditText

    lateinit var dlCheckmark: TextView
    lateinit var checkCheckmark: TextView

    lateinit var dlCameraButton: Button
    lateinit var checkCameraButton: Button
    lateinit var submitButton: Button

    /**
     * Goes back by finishing this screen and launching setupWizard2 explicitly rather than popping
     * the back stack; the top bar's back button below does the same thing.
     */
    override fun onBackPressed() {
        val su2 = Intent(this, setupWizard2::class.java)
        this.finish()
        startActivity(su2)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_wizard3)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The nav buttons sit inside an included top bar layout, so each lookup goes through
        // topBar_SU3 first; the menu button is hidden on this screen.
        navBack = findViewById<ConstraintLayout>(R.id.topBar_SU3).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_SU3).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_SU3).findViewById<ImageButton>(R.id.rightButton_TBD)
        navMenu.visibility = View.GONE

        navBack.setOnClickListener(object: View.OnClickListener {
            override fun onClick(it: View) {
                val su2 = Intent(this@setupWizard3, setupWizard2::class.java)
                this@setupWizard3.finish()
                startActivity(su2)
            }
        })

        editBrokerage = findViewById<EditText>(R.id.editBrokerage_SU3)
        editBrokerName = findViewById<EditText>(R.id.editBrokerName_SU3)
        editBrokerEmail = findViewById<EditText>(R.id.editBrokerEmail_SU3)
        editBrokerPhone = findViewById<EditText>(R.id.editBrokerPhone_SU3)
        // The formatter adds separators while typing; at submit the text is passed through
        // CommonFunctions().countDigits, which must return at least 10.
        editBrokerPhone.addTextChangedListener(PhoneNumberFormattingTextWatcher())

        dlCheckmark = findViewById<TextView>(R.id.driversLicense_checkmark_SU3)
        checkCheckmark = findViewById<TextView>(R.id.voidedCheck_checkmark_SU3)
        dlCameraButton = findViewById<Button>(R.id.driversLicenseButton_SU3)
        checkCameraButton = findViewById<Button>(R.id.voidedCheckButton_SU3)
        submitButton = findViewById<Button>(R.id.submitButton_SU3)

        // Prefill runs only here, not in onResume, so coming back from the camera or bank screens
        // does not overwrite what the user has typed.
        setInitialText()
    }

    /**
     * Runs again after every return from cameraView, review_photo or bankInfoPhotoOrManual, so the
     * checkmarks reflect files and preferences those screens may have changed.
     */
    override fun onResume() {
        super.onResume()

        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)

        val dlFile = File(mediaStorageDir.getPath() + File.separator + "dl_1.jpg")
        val checkFile = File(mediaStorageDir.getPath() + File.separator + "check_1.jpg")
        val newDLFile = File(mediaStorageDir.getPath() + File.separator + "dl_0.jpg")
        val newCheckFile = File(mediaStorageDir.getPath() + File.separator + "check_0.jpg")

        val hasDLPic = sharedPref.getBoolean("hasDriversLicensePic", false)
        // Any one of three sources counts: the saved flag set after a successful submit, a pending
        // dl_0 file or a kept dl_1 file.
        if (hasDLPic == true || newDLFile.exists() || dlFile.exists()) {
            dlCheckmark.visibility = View.VISIBLE
        } else {
            dlCheckmark.visibility = View.GONE
        }

        val hasBankingInfo = sharedPref.getBoolean("hasBankingInfo", false)

        var newBankInfo = false
        val newName = sharedPref.getString("newNameOnBankAcct", "")
        val newRoutingNum = sharedPref.getString("newBankRoutingNum", "")
        val newAcctNum = sharedPref.getString("newBankAcctNum", "")
        // All three manual bank fields must be non-empty; for example, a name and routing number
        // with an empty account number leaves newBankInfo false.
        if(newName != "" && newRoutingNum != "" && newAcctNum != "") {
            newBankInfo = true
        }

        // The banking checkmark accepts the saved flag, either check photo, or a complete manual
        // bank entry.
        if (hasBankingInfo == true || newCheckFile.exists() || checkFile.exists() || newBankInfo == true) {
            checkCheckmark.visibility = View.VISIBLE
        } else {
            checkCheckmark.visibility = View.GONE
        }
    }

    /**
     * Missing keys fall back to "", so a first visit shows empty fields.
     */
    fun setInitialText() {
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)

        val brokerage = sharedPref.getString("brokerage", "")
        val brokerName = sharedPref.getString("brokerName", "")
        val brokerEmail = sharedPref.getString("brokerEmail", "")
        val brokerPhone = sharedPref.getString("brokerPhone", "")

        editBrokerage.setText(brokerage)
        editBrokerName.setText(brokerName)
        editBrokerEmail.setText(brokerEmail)
        editBrokerPhone.setText(brokerPhone)
    }

    /**
     * With an existing license photo it opens review_photo and passes dl_0 when present, otherwise
     * dl_1, so the newest capture is shown. With no photo it goes straight to cameraView with
     * camType "dl".
     */
    fun dlCam(view: View) {
        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")
        val dlFile = File(mediaStorageDir.getPath() + File.separator + "dl_1.jpg")
        val newDLFile = File(mediaStorageDir.getPath() + File.separator + "dl_0.jpg")

        if (dlFile.exists() || newDLFile.exists()) {
            val preview = Intent(this, review_photo::class.java)
            preview.putExtra("camType", "dl")
            preview.putExtra("photoNumber", 0)
            if (newDLFile.exists()) {
                preview.putExtra("file", "dl_0.jpg")
            } else {
                preview.putExtra("file", "dl_1.jpg")
            }
            startActivity(preview)
        } else {
            val camera = Intent(this, cameraView::class.java)
            camera.putExtra("camType", "dl")
            startActivity(camera)
        }
    }

    /**
     * Nothing is returned directly; whatever that screen saves is picked up through files and
     * preferences in onResume.
     */
    fun goToBankInfo(view: View) {
        startActivity(Intent(this, bankInfoPhotoOrManual::class.java))
    }

    fun setupWiz3Submit(view: View) {
        // The buttons are disabled first so a second tap cannot start another upload; each failure
        // path below turns them back on.
        submitButton.setBackgroundResource(R.drawable.inactive_submit_button)
        submitButton.text = "...updating account..."
        submitButton.setEnabled(false)
        dlCameraButton.setEnabled(false)
        checkCameraButton.setEnabled(false)
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        val firstName = sharedPref.getString("firstName", "")
        val lastName = sharedPref.getString("lastName", "")
        val email = sharedPref.getString("email", "")
        val homeAddress = sharedPref.getString("homeAddress", "")
        val city = sharedPref.getString("city", "")
        val state = sharedPref.getString("state", "")
        val zipCode = sharedPref.getString("zipCode", "")
        val cell = sharedPref.getString("cellPhone", "")
        val licenseNum = sharedPref.getString("licenseNum", "")
        val yearLicensed = sharedPref.getString("yearLicensed", "")
        // Broker values come from the edit texts, not preferences, so current edits are validated
        // and sent; they are written to preferences only after the server reports success.
        val brokerage = editBrokerage.text.toString()
        val brokerName = editBrokerName.text.toString()
        val brokerEmail = editBrokerEmail.text.toString()
        val brokerPhone = editBrokerPhone.text.toString()

        var newBankInfo = false
        val newName = sharedPref.getString("newNameOnBankAcct", "")
        val newRoutingNum = sharedPref.getString("newBankRoutingNum", "")
        val newAcctNum = sharedPref.getString("newBankAcctNum", "")
        if(newName != "" && newRoutingNum != "" && newAcctNum != "") {
            newBankInfo = true
        }

        // Every failed check appends its own bullet line, so one alert lists all the problems
        // instead of stopping at the first.
        var invalid = false
        var alertString = "Please fix the following issues:\n\n"
        if (brokerage == "") {
            Log.d("invalid", "brokerage")
            alertString = alertString + "\u2022 Enter a valid brokerage\n"
            invalid = true
        }
        if (brokerName == "") {
            Log.d("invalid", "broker name")
            alertString = alertString + "\u2022 Enter a valid broker\n"
            invalid = true
        }
        if (brokerEmail == "") {
            invalid = true
            alertString = alertString + "\u2022 Enter your broker's email\n"
        } else {
            val emailMatcher = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}".toRegex()
            if (!emailMatcher.matches(brokerEmail)) {
                invalid = true
                alertString = alertString + "\u2022 Enter a valid email for your broker\n"
            }
        }
        // Only the digit count is checked; for example "(123) 456-7890" has 10 digits and passes,
        // and "456-7890" has 7 and fails.
        if (CommonFunctions().countDigits(brokerPhone) < 10) {
            alertString = alertString + "\u2022 Enter a valid broker phone number\n"
            invalid = true
        }
        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")
        // Only pending _0 files are looked at here. A license photo already kept as dl_1 counts
        // only through the hasDriversLicensePic flag.
        val dlFile = File(mediaStorageDir.getPath() + File.separator + "dl_0.jpg")
        val checkFile = File(mediaStorageDir.getPath() + File.separator + "check_0.jpg")
        if (dlFile.exists() == false) {
            if (sharedPref.getBoolean("hasDriversLicensePic", false) == false) {
                invalid = true
                alertString = alertString + "\u2022 Take a photo of your driver's license\n"
            }
        }
        if (checkFile.exists() == false) {
            // Banking is satisfied by a pending check photo, the saved flag or a complete manual
            // entry.
            if (sharedPref.getBoolean("hasBankingInfo", false) == false && newBankInfo == false) {
                invalid = true
                alertString = alertString + "\u2022 Enter your banking info\n"
            }
        }
        // On failure the alert is shown and the button text, background and enabled state set at
        // the top of this method are put back.
        if (invalid == true) {
            Log.d("invalid", "something is invalid")
            alert(alertString, "There is an error in your entry:") { positiveButton("OK") {} }.show()
            submitButton.setBackgroundResource(R.drawable.active_submit_button)
            submitButton.text = "submit"
            submitButton.setEnabled(true)
            dlCameraButton.setEnabled(true)
            checkCameraButton.setEnabled(true)
        } else {
            // Only pending _0 photos are uploaded, and the list may be empty when both
            // requirements were met through flags or manual bank entry.
            var imageFiles = ArrayList<File>()
            if (checkFile.exists() == true) {
                imageFiles.add(checkFile)
            }
            if (dlFile.exists() == true) {
                imageFiles.add(dlFile)
            }

            // The bank values sent are the pending "new" ones, which are empty strings when the
            // user gave a check photo instead of typing the numbers.
            val newNameOnBankAcct = sharedPref.getString("newNameOnBankAcct", "")
            val newBankRoutingNum = sharedPref.getString("newBankRoutingNum", "")
            val newBankAcctNum = sharedPref.getString("newBankAcctNum", "")

            val fcmToken = sharedPref.getString("fcmToken", "")

            val map = mapOf(
                    "firstName" to firstName,
                    "lastName" to lastName,
                    "email" to email,
                    "homeAddress" to homeAddress,
                    "city" to city,
                    "state" to state,
                    "zipCode" to zipCode,
                    "cellPhone" to cell,
                    "licenseNum" to licenseNum,
                    "yearLicensed" to yearLicensed,
                    "brokerage" to brokerage,
                    "brokerName" to brokerName,
                    "brokerEmail" to brokerEmail,
                    "brokerPhone" to brokerPhone,
                    "nameOnBankAcct" to newNameOnBankAcct,
                    "bankRoutingNum" to newBankRoutingNum,
                    "bankAcctNum" to newBankAcctNum,
                    "fcmToken" to fcmToken
            )

            // Defaults to null when no key is stored, and is passed to post_to_server unchanged.
            val authKey = sharedPref.getString("authKey", null)

            // The callback branches on the response's "msg" value: "success", "server error" or
            // anything else.
            HTTPRequest().post_to_server(this, map, authKey, "update_user", imageFiles) { responseJSON ->
                if (responseJSON.get("msg") == "success") {
                    // replace the old photos with the new ones
                    val newDLFile = File(mediaStorageDir.getPath() + File.separator + "dl_0.jpg")
                    val newCheckFile = File(mediaStorageDir.getPath() + File.separator + "check_0.jpg")
                    // Renaming the uploaded files to the _1 names keeps them visible to onResume
                    // and dlCam but leaves them out of the next upload, which sends only _0 files.
                    if (newDLFile.exists()) {
                        newDLFile.renameTo(File(applicationContext.filesDir, "AC_Cam/dl_1.jpg"))
                    }
                    if (newCheckFile.exists()) {
                        newCheckFile.renameTo(File(applicationContext.filesDir, "AC_Cam/check_1.jpg"))
                    }

                    // Validation already rejected empty broker fields, so on this path every one
                    // of these writes happens.
                    if (brokerage != "") { editor.putString("brokerage", brokerage)}
                    if (brokerName != "") { editor.putString("brokerName", brokerName) }
                    if (brokerEmail != "") { editor.putString("brokerEmail", brokerEmail) }
                    if (brokerPhone != "") { editor.putString("brokerPhone", brokerPhone) }

                    // Both flags can be set unconditionally because validation required a license
                    // photo and banking info before the request was sent.
                    editor.putBoolean("hasDriversLicensePic", true)
                    editor.putBoolean("hasBankingInfo", true)
                    if (newBankAcctNum != "") {
                        editor.putString("nameOnBankAcct", newNameOnBankAcct)
                        editor.putString("bankRoutingNum", newBankRoutingNum)
                        editor.putString("bankAcctNum", newBankAcctNum)
                    }

                    // The pending bank fields, when entered, replace the saved ones and are then
                    // cleared, so newBankInfo is false on later visits until the user enters new
                    // values.
                    editor.putString("newNameOnBankAcct", "")
                    editor.putString("newBankRoutingNum", "")
                    editor.putString("newBankAcctNum", "")
                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    editor.apply()

                    val lop = Intent(this@setupWizard3, listingOrPending::class.java)
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back
                    // from listingOrPending cannot return to the wizard.
                    lop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(lop)
                }
                else if(responseJSON.get("msg") == "server error") {
                    // The "server error" message from the request leads to the "server_error"
                    // code, which makes showAlert check connectivity before choosing the dialog
                    // text.
                    showAlert("server_error")
                    submitButton.text = "Try Again"
                    submitButton.setBackgroundResource(R.drawable.active_submit_button)
                    submitButton.setEnabled(true)
                    dlCameraButton.setEnabled(true)
                    checkCameraButton.setEnabled(true)
                }
                else {
                    showAlert("error")
                    submitButton.text = "Try Again"
                    submitButton.setBackgroundResource(R.drawable.active_submit_button)
                    submitButton.setEnabled(true)
                    dlCameraButton.setEnabled(true)
                    checkCameraButton.setEnabled(true)
                }
            }
        }
    }

    /**
     * Maps a code string to a dialog with an OK button; a code that matches none of the four
     * branches shows nothing.
     */
    fun showAlert(msg: String) {
        if (msg == "verify") {
            Log.d("msg", "verify")
            alert("We have sent you a message to verify your email.\n\nPlease click the link in the email to proceed.\n\nIf you do not see the email, please check your spam folder.", "Check your email") { positiveButton("OK") {} }.show()
        } else if (msg == "server_error") {
            // A null active network is read as being offline and gets the no-connection dialog;
            // any other state is reported as a server fault.
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.getActiveNetworkInfo()
            if (activeNetwork == null) {
                alert("It looks like you are not connected to the internet.  Please check your connection and try again.", "No Internet Connection") { positiveButton("OK") {} }.show()
            } else {
                alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error") { positiveButton("OK") {} }.show()
            }
        } else if (msg == "verification_error") {
            alert("There was an error sending your verification email.\n\nPlease check your internet connection and try again.", "Error Sending Verification") { positiveButton("OK") {} }.show()
        } else if (msg == "error") {
            alert("There was an error saving your information.\n\nPlease check your internet connection and try again.", "Error Saving Info") { positiveButton("OK") {} }.show()
        }
    }
}
