/*
 * Shows and edits the signed-in user's profile and broker details, and shows whether a driver's
 * license photo and banking details are on file. All of it is read from and written back to one
 * private SharedPreferences file. onCreate fills the text fields from stored strings, and onResume
 * sets the two checkmarks from stored flags, bank keys and photo files in the AC_Cam folder under
 * filesDir. A save runs save, then validSubmissionCheck, then saveAndContinue, which posts the
 * fields and any pending photos to the server. Pending photos end in _0 and saved ones in _1: a
 * successful save promotes pending photos and bank keys to saved, and cancel discards them.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.okButton
import org.jetbrains.anko.yesButton
import org.json.JSONObject
import java.io.File

/**
 * Activity behind the account screen. While a save is in progress, the save button and every
 * navigation control are disabled. Each path that does not leave the screen re-enables them by
 * hand, so a new control added to the lock must also be re-enabled in each of those branches.
 */
class my_account: NavBaseActivity() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var editFirstName: EditText
    lateinit var editLastName: EditText
    lateinit var editCellPhone: EditText
    lateinit var editEmail: EditText
    lateinit var editHomeAddress: EditText
    lateinit var editCity: EditText
    lateinit var editState: EditText
    lateinit var editZip: EditText
    lateinit var editBrokerage: EditText
    lateinit var editBrokerName: EditText
    lateinit var editBrokerEmail: EditText
    lateinit var editBrokerPhone: EditText
    lateinit var editLicenseNum: EditText
    lateinit var dlCheckmark: TextView
    lateinit var checkCheckmark: TextView
    lateinit var driversLicenseButton: Button
    lateinit var bankInfoButton: Button
    lateinit var signOutButton: Button
    lateinit var saveButton: Button
    lateinit var cancelButton: Button
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton
    /**
     * Account email as stored when the screen loaded. save compares the edited field with it to
     * decide whether to warn. saveAndContinue sends it unchanged as "email" next to the edited
     * "tempEmail". If it is empty, validSubmissionCheck sends the user back to sign-in.
     */
    lateinit var email: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The three top-bar buttons live inside the topBar_ACC container, so each is looked up
        // through that layout and not directly on the activity.
        navBack = findViewById<ConstraintLayout>(R.id.topBar_ACC).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_ACC).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_ACC).findViewById<ImageButton>(R.id.rightButton_TBD)

        // Back runs the same cancel path as the cancel button, so pending photos and pending bank
        // keys are discarded as well.
        navBack.setOnClickListener { cancel(navBack) }
        navLogo.setOnClickListener {
            val home = Intent(this, trainingOrAdvance::class.java)
            startActivity(home)
        }
        navMenu.setOnClickListener { openDrawer() }

        val sharedPref = getSharedPreferences(
            PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
        val firstName = sharedPref.getString("firstName", "")
        val lastName = sharedPref.getString("lastName", "")
        val cellPhone = sharedPref.getString("cellPhone", "")
        // A missing key returns the empty default, and the non-null assertion gives the lateinit
        // String property a non-null value.
        email = sharedPref.getString("email", "")!!
        val homeAddress = sharedPref.getString("homeAddress", "")
        val city = sharedPref.getString("city", "")
        val state = sharedPref.getString("state", "")
        val zipCode = sharedPref.getString("zipCode", "")
        val brokerage = sharedPref.getString("brokerage", "")
        val brokerName = sharedPref.getString("brokerName", "")
        val brokerEmail = sharedPref.getString("brokerEmail", "")
        val brokerPhone = sharedPref.getString("brokerPhone", "")
        val licenseNum = sharedPref.getString("licenseNum", "")

        editFirstName = this.findViewById(R.id.editFirstName_ACC)
        editLastName = this.findViewById(R.id.editLastName_ACC)
        editCellPhone = this.findViewById(R.id.editCellPhone_ACC)
        // The watcher inserts formatting characters as the user types, so the stored phone text
        // can contain separators. Validation therefore counts digits, not characters.
        editCellPhone.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        editEmail = this.findViewById(R.id.editEmail_ACC)
        editHomeAddress = this.findViewById(R.id.editHomeAddress_ACC)
        editCity = this.findViewById(R.id.editCity_ACC)
        editState = this.findViewById(R.id.editState_ACC)
        editZip = this.findViewById(R.id.editZip_ACC)
        editBrokerage = findViewById(R.id.editBrokerage_ACC)
        editBrokerName = findViewById(R.id.editBrokerName_ACC)
        editBrokerEmail = findViewById(R.id.editBrokerEmail_ACC)
        editBrokerPhone = findViewById(R.id.editBrokerPhone_ACC)
        editBrokerPhone.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        editLicenseNum = findViewById(R.id.editLicenseNum_ACC)
        dlCheckmark = findViewById(R.id.driversLicense_checkmark_ACC)
        checkCheckmark = findViewById(R.id.voidedCheck_checkmark_ACC)
        bankInfoButton = findViewById(R.id.bankInfoButton_ACC)
        driversLicenseButton = findViewById(R.id.driversLicenseButton_ACC)
        signOutButton = findViewById(R.id.signOutButton_ACC)
        saveButton = findViewById(R.id.saveButton_ACC)
        cancelButton = findViewById(R.id.cancelButton_ACC)

        editFirstName.setText(firstName)
        editLastName.setText(lastName)
        editCellPhone.setText(cellPhone)
        editEmail.setText(email)
        editHomeAddress.setText(homeAddress)
        editCity.setText(city)
        editState.setText(state)
        editZip.setText(zipCode)
        editBrokerage.setText(brokerage)
        editBrokerName.setText(brokerName)
        editBrokerEmail.setText(brokerEmail)
        editBrokerPhone.setText(brokerPhone)
        editLicenseNum.setText(licenseNum)
    }

    /**
     * Runs every time the screen returns to the foreground. The camera, review and bank screens
     * change the files and preferences read here while this activity is paused, so the checkmarks
     * are recomputed on each return.
     */
    override fun onResume() {
        super.onResume()

        val sharedPref = getSharedPreferences(
                PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)

        val hasBankingInfo = sharedPref.getBoolean("hasBankingInfo", false)
        val hasDLPic = sharedPref.getBoolean("hasDriversLicensePic", false)

        var newBankInfo = false

        val newName = sharedPref.getString("newNameOnBankAcct", "")
        val newRoutingNum = sharedPref.getString("newBankRoutingNum", "")
        val newAcctNum = sharedPref.getString("newBankAcctNum", "")

        val name = sharedPref.getString("nameOnBankAcct", "")
        val routingNum = sharedPref.getString("bankRoutingNum", "")
        val acctNum = sharedPref.getString("bankAcctNum", "")

        // A non-empty value in any pending ("new…") or saved bank key counts as bank info. For
        // example, if only newBankRoutingNum holds a value, newBankInfo becomes true.
        if ((newName != "") || (newRoutingNum != "") || (newAcctNum != "") ||
                 (name != "") || (routingNum != "") || (acctNum != "")) {
            newBankInfo = true
        }
        // Each document has two names: _0 is a pending photo not yet uploaded, and _1 is the copy
        // that saveAndContinue renames after a successful upload.
        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")
        val dlFile = File(mediaStorageDir.path + File.separator + "dl_1.jpg")
        val checkFile = File(mediaStorageDir.path + File.separator + "check_1.jpg")

        val newDLFile = File(mediaStorageDir.path + File.separator + "dl_0.jpg")
        val newCheckFile = File(mediaStorageDir.path + File.separator + "check_0.jpg")

        // The license checkmark is hidden only when the flag is false and neither photo exists.
        // Any one of the three makes it visible.
        if (!hasDLPic && !dlFile.exists() && !newDLFile.exists())
            dlCheckmark.visibility = View.GONE
        else
            dlCheckmark.visibility = View.VISIBLE

        // The check checkmark stays visible if any one of these holds: a saved or pending check
        // photo exists, any bank key is filled, or hasBankingInfo is true.
        if (!checkFile.exists() && !newBankInfo && !newCheckFile.exists() && !hasBankingInfo)
            checkCheckmark.visibility = View.GONE
        else
            checkCheckmark.visibility = View.VISIBLE
    }

    /**
     * With no license photo at all, this opens the camera in "dl" mode. Otherwise it opens the
     * review screen on an existing photo.
     */
    fun dlCam_ACC(view: View) {

        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")
        val dlFile = File(mediaStorageDir.path + File.separator + "dl_1.jpg")
        val newDLFile = File(mediaStorageDir.path + File.separator + "dl_0.jpg")

        if (!dlFile.exists() && !newDLFile.exists()) {
            val camera = Intent(this, cameraView::class.java)
            camera.putExtra("camType", "dl")

            startActivity(camera)
        }
        else {
            val preview = Intent(this, review_photo::class.java)
            preview.putExtra("camType", "dl")
            preview.putExtra("photoNumber", 0)
            // The pending dl_0 takes priority over the saved dl_1, so the user reviews the photo
            // that the next save would upload.
            if (newDLFile.exists())
                preview.putExtra("file", "dl_0.jpg")
            else
                preview.putExtra("file", "dl_1.jpg")


            startActivity(preview)
        }
    }

    /**
     * Opens the bank-info chooser. The pending bank keys and check photo it leaves behind are
     * picked up by onResume and by saveAndContinue.
     */
    fun goToBankInfo(view: View) {
        startActivity(Intent(this, bankInfoPhotoOrManual::class.java))
    }

    /**
     * If the email field differs from the loaded address, the user must confirm first. Answering
     * no leaves the form untouched and saves nothing, and an unchanged email goes straight to
     * validation.
     */
    fun save(view: View) {
        val tempEmail = editEmail.text.toString()
        if (tempEmail != email) {
            alert ("You are changing your account email.  This address is used to access your account, and to receive information from Advanced " +
                    "Producer.\n\nYou will need to verify your new email address before this change will take place.",
                    "Change Account Email") {
                yesButton { validSubmissionCheck() }
                noButton {}
            }.show()
        }
        else
            validSubmissionCheck()
    }

    /**
     * Locks the UI before anything else, then reads every field and checks it. All failures are
     * collected into one alert. Only fully valid input reaches saveAndContinue, either directly or
     * after the State/Zip warning.
     */
    fun validSubmissionCheck() {
        // Focusing the scroll view takes focus away from the EditText currently being edited.
        findViewById<ScrollView>(R.id.mainLayout_ACC).requestFocus()
        saveButton.setText("...saving...")
        saveButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        saveButton.setBackgroundResource(R.drawable.inactive_submit_button)
        saveButton.setEnabled(false)
        navBack.setEnabled(false)
        navLogo.setEnabled(false)
        navMenu.setEnabled(false)
        driversLicenseButton.setEnabled(false)
        bankInfoButton.setEnabled(false)
        cancelButton.setEnabled(false)

        val firstName = editFirstName.text.toString()
        val lastName = editLastName.text.toString()
        val cellPhone = editCellPhone.text.toString()
        val tempEmail = editEmail.text.toString()
        val homeAddress = editHomeAddress.text.toString()
        val city = editCity.text.toString()
        val state = editState.text.toString()
        val zipCode = editZip.text.toString()
        val brokerage = editBrokerage.text.toString()
        val brokerName = editBrokerName.text.toString()
        val brokerEmail = editBrokerEmail.text.toString()
        val brokerPhone = editBrokerPhone.text.toString()
        val licenseNum = editLicenseNum.text.toString()

        // Each failing rule adds one bullet, so the user sees every problem at once. For example,
        // an empty first name and a state of "Cal" produce two bullets under the heading.
        var validEntries = true
        var alertString = "Please fix the following issues:\n\n"
        if (firstName == "") {
            validEntries = false
            alertString += "• Enter your first name\n"
        }
        if (lastName == "") {
            validEntries = false
            alertString += "• Enter your last name\n"
        }
        if (cellPhone == "") {
            validEntries = false
            alertString += "• Enter your cell phone number\n"
        } else {
            // Only digits are counted, so separators added by the formatter do not matter. For
            // example, "123-4567" has 7 digits and is rejected.
            if (CommonFunctions().countDigits(cellPhone) < 10) {
                validEntries = false
                alertString += "• Enter a valid cell phone number\n"
            }
        }
        // An empty account email skips this check entirely. Otherwise the whole string must match:
        // a local part, "@", a domain containing a dot, and a final part of at least two letters.
        if (tempEmail != "") {
            val validEmailRegex = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
            if (!validEmailRegex.matches(tempEmail)) { // Invalid email address
                validEntries = false
                alertString += "• Email is invalid\n"
            }
        }
        if (homeAddress == "") {
            validEntries = false
            alertString += "• Enter your home address\n"
        }
        if (city == "") {
            validEntries = false
            alertString += "• Enter your city\n"
        }
        // Only the length is checked here, so "CA" passes and "Cal" fails. Whether the letters are
        // a real state is checked later by States.validStateAndZip.
        if (state.length != 2) {
            alertString += "• Enter a valid State\n"
            validEntries = false
        }
        // Lengths 4 and 5 are accepted. For example, "1234" passes, while "123" and "123456" fail.
        if ((zipCode.length < 4) || (zipCode.length > 5)) {
            alertString += "• Enter a valid Zip\n"
            validEntries = false
        }
        if (brokerage == "") {
            validEntries = false
            alertString += "• Enter your brokerage\n"
        }
        if (brokerName == "") {
            validEntries = false
            alertString += "• Enter a valid broker\n"
        }
        if (brokerEmail == "") {
            validEntries = false
            alertString += "• Enter your broker's email\n"
        } else {
            val validEmailRegex = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
            if (!validEmailRegex.matches(brokerEmail)) { // Invalid email address
                validEntries = false
                alertString += "• Enter a valid broker's email\n"
            }
        }
        // The broker phone has no separate empty check. An empty field has 0 digits, so it fails
        // here with the "valid broker phone" message.
        if (CommonFunctions().countDigits(brokerPhone) < 10) {
            validEntries = false
            alertString += "• Enter a valid broker phone number\n"
        }
        if (licenseNum.length < 1) {
            validEntries = false
            alertString += "• Enter your real estate license number \n"
        }

        // The stored email is checked before the validation result. This branch does not re-enable
        // the controls; Okay and cancelling both lead to goToLogReg, which clears the task. The
        // preferences are cleared first, as sign-out does, so nothing of this agent is left.
        if (email == "") {
            getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE).edit().clear().commit()
            alert( "A user setting in the app was corrupted.  Please log back in.", "Return to Sign in",
                    MyAccountValidSubmissionCheckClosure(this)).show()
        } else if (!validEntries) {
            alert (alertString, "There is an error in your entry:") {
                okButton {}
            }.show()
            // Restores the save button's normal look and unlocks navigation so the user can
            // correct the listed fields.
            saveButton.setText("save")
            saveButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.dark_gray))
            saveButton.setBackgroundResource(R.drawable.green_submit_button)
            saveButton.setEnabled(true)
            navBack.setEnabled(true)
            navLogo.setEnabled(true)
            navMenu.setEnabled(true)
            driversLicenseButton.setEnabled(true)
            bankInfoButton.setEnabled(true)
            cancelButton.setEnabled(true)

        } else {
            // A State and Zip that don't match only trigger a warning. Yes saves anyway with the
            // entered values, and No returns to the form.
            val validStateAndZip = States().validStateAndZip(state, zipCode)

            if (!validStateAndZip) {
                alert (
                        "Please double check your State and Zip Code:" +
                                "\n\n   State - $state" +
                                "\n   Zip Code - $zipCode",
                        "Check State and Zip Code",
                        ValidSubmissionSaveAlert(this, firstName, lastName, tempEmail, homeAddress, city, state,
                                zipCode, cellPhone, licenseNum, brokerage, brokerName, brokerEmail, brokerPhone)).show()
                // The controls are re-enabled while the dialog is shown; a Yes locks them again
                // (MyAccountValidSubmissionCheckClosure3x1) before saveAndContinue.
                saveButton.setText("save")
                saveButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.dark_gray))
                saveButton.setBackgroundResource(R.drawable.green_submit_button)
                saveButton.setEnabled(true)
                navBack.setEnabled(true)
                navLogo.setEnabled(true)
                navMenu.setEnabled(true)
                driversLicenseButton.setEnabled(true)
                bankInfoButton.setEnabled(true)
                cancelButton.setEnabled(true)
            }
            else {
                saveAndContinue(
                    firstName, lastName, email, tempEmail, homeAddress, city, state, zipCode,
                    cellPhone, licenseNum, brokerage, brokerName, brokerEmail, brokerPhone)
            }
        }
    }

    /**
     * Collects the request fields, attaches only pending photos, and posts to "update_user". The
     * callback's "msg" value decides the outcome: "success" saves locally and goes home, and
     * anything else shows an alert and unlocks the form.
     */
    fun saveAndContinue(firstName: String, lastName: String, email: String,
                        tempEmail: String, homeAddress: String, city: String, state: String,
                        zipCode: String, cellPhone: String, licenseNum: String, brokerage: String,
                        brokerName: String, brokerEmail: String, brokerPhone: String) {
        val sharedPref = getSharedPreferences(
            PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)

        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")
        val dlFile = File(mediaStorageDir.path + File.separator + "dl_0.jpg")
        val checkFile = File(mediaStorageDir.path + File.separator + "check_0.jpg")

        val imageFiles = ArrayList<File>()

        // Only the _0 pending photos are uploaded, with the check added before the license. If
        // neither exists, the list is empty.
        if (checkFile.exists()) {
            imageFiles.add(checkFile)
        }
        if (dlFile.exists()) {
            imageFiles.add(dlFile)
        }

        // Bank values come from the pending keys, not the saved ones. fcmToken is included so the
        // server receives the stored token with the profile.
        val newNameOnBankAcct = sharedPref.getString("newNameOnBankAcct", "")
        val newBankRoutingNum = sharedPref.getString("newBankRoutingNum", "")
        val newBankAcctNum = sharedPref.getString("newBankAcctNum", "")
        val fcmToken = sharedPref.getString("fcmToken", "")
        val map: Map<String, String> = mapOf("firstName" to firstName, "lastName" to lastName,
            "email" to email, "tempEmail" to tempEmail, "homeAddress" to homeAddress,
            "city" to city, "state" to state, "zipCode" to zipCode, "cellPhone" to cellPhone,
            "licenseNum" to licenseNum, "brokerage" to brokerage, "brokerName" to brokerName,
            "brokerEmail" to brokerEmail, "brokerPhone" to brokerPhone,
            "nameOnBankAcct" to newNameOnBankAcct, "bankRoutingNum" to newBankRoutingNum,
            "bankAcctNum" to newBankAcctNum, "fcmToken" to fcmToken)

        // If no key is stored, authKey is null, and it is passed on as it is.
        val authKey = sharedPref.getString("authKey", null)
        // The "msg" value is compared with a string through equals, so only an exact "success"
        // counts as success.
        HTTPRequest().post_to_server(this, map, authKey, "update_user", imageFiles) {responseJSON: JSONObject ->
            if (responseJSON.get("msg") == "success") {
                val newDLFile = File(mediaStorageDir.path + File.separator + "dl_0.jpg")
                val newCheckFile = File(mediaStorageDir.path + File.separator + "check_0.jpg")
                // Renaming _0 to _1 makes onResume and dlCam_ACC treat the photo as saved. After
                // the rename, the pending name no longer exists.
                if (newDLFile.exists()) {
                    newDLFile.renameTo(File(applicationContext.filesDir, "AC_Cam/dl_1.jpg"))
                }
                if (newCheckFile.exists()) {
                    newCheckFile.renameTo(File(applicationContext.filesDir, "AC_Cam/check_1.jpg"))
                }

                // Pending bank keys, if any were entered, are copied to the saved keys and then
                // cleared, and a document flag is set to true only for a document on file or just
                // sent. The email keys are not written, which matches the alert in save saying
                // that an email change waits for verification.
                with(sharedPref.edit()) {
                    putString("firstName", firstName)
                    putString("lastName", lastName)
                    putString("cellPhone", cellPhone)
                    putString("homeAddress", homeAddress)
                    putString("city", city)
                    putString("state", state)
                    putString("zipCode", zipCode)
                    putString("brokerage", brokerage)
                    putString("brokerName", brokerName)
                    putString("brokerEmail", brokerEmail)
                    putString("brokerPhone", brokerPhone)
                    if (newBankAcctNum != "") {
                        putString("nameOnBankAcct", newNameOnBankAcct)
                        putString("bankRoutingNum", newBankRoutingNum)
                        putString("bankAcctNum", newBankAcctNum)
                    }
                    putString("newNameOnBankAcct", "")
                    putString("newBankRoutingNum", "")
                    putString("newBankAcctNum", "")
                    putString("licenseNum", licenseNum)
                    putBoolean("hasDriversLicensePic", sharedPref.getBoolean("hasDriversLicensePic", false) || imageFiles.contains(dlFile))
                    putBoolean("hasBankingInfo", sharedPref.getBoolean("hasBankingInfo", false) || imageFiles.contains(checkFile) || newBankAcctNum != "")
                    apply()
                }

                val home = Intent(this, trainingOrAdvance::class.java)
                // Clearing the task drops this form from the back stack, so Back from home cannot
                // return to a submitted form.
                home.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(home)
            }
            else {
                // For a "server error" reply, a null active network is taken to mean no
                // connection. Otherwise the failure is reported as a server problem.
                if (responseJSON.get("msg") == "server error") {
                    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                    if (activeNetwork ==
                        null
                    ) {
                        alert("It looks like you are not connected to the internet.  Please check your connection and try again.",
                            "No Internet Connection") {
                            okButton {}
                        }.show()
                    } else {
                        alert("We're sorry to say, there is an error with our servers.  Rest " +
                                "assured that we are working to fix it.  Please try to submit " +
                                "this information again later.",
                            "Server Error") {
                            okButton {}
                        }.show()
                    }
                    // The button reads "Try Again" here and in the two branches below, and all
                    // controls are unlocked so the user can resubmit.
                    saveButton.setText("Try Again")
                    saveButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.dark_gray))
                    saveButton.setBackgroundResource(R.drawable.green_submit_button)
                    saveButton.isEnabled = true
                    navBack.setEnabled(true)
                    navLogo.setEnabled(true)
                    navMenu.setEnabled(true)
                    driversLicenseButton.isEnabled = true
                    bankInfoButton.isEnabled = true
                    cancelButton.isEnabled = true
                }
                else if (responseJSON.get("msg") != "") {
                    alert(responseJSON.get("msg").toString(), "Error Saving Info") {
                        okButton {}
                    }.show()
                    saveButton.setText("Try Again")
                    saveButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.dark_gray))
                    saveButton.setBackgroundResource(R.drawable.green_submit_button)
                    saveButton.isEnabled = true
                    navBack.setEnabled(true)
                    navLogo.setEnabled(true)
                    navMenu.setEnabled(true)
                    driversLicenseButton.isEnabled = true
                    bankInfoButton.isEnabled = true
                    cancelButton.isEnabled = true
                }
                else {
                    // An empty message falls back to a generic error that suggests checking the
                    // connection.
                    alert("There was an error saving your information.\n\nPlease check your internet connection and try again.",
                        "Error Saving Info") {
                        okButton {}
                    }.show()
                    saveButton.setText("Try Again")
                    saveButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.dark_gray))
                    saveButton.setBackgroundResource(R.drawable.green_submit_button)
                    saveButton.isEnabled = true
                    navBack.setEnabled(true)
                    navLogo.setEnabled(true)
                    navMenu.setEnabled(true)
                    driversLicenseButton.isEnabled = true
                    bankInfoButton.isEnabled = true
                    cancelButton.isEnabled = true
                }
            }
        }
    }

    /**
     * The editor is created before the dialog, but the preferences are cleared only if the user
     * confirms. Clearing removes every key in the file, including authKey and the profile; the
     * draft application is reset and the photo files in AC_Cam are deleted (SignOutConfirmClick).
     */
    fun signOut(view: View) {
        val sharedPref = getSharedPreferences(
                PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
        val editor = sharedPref.edit()

        alert ("Are you sure you want to sign out?",
                "Sign Out?", MyAccountSignOutClosure(this, editor)).show()
    }

    /**
     * Discards only the pending state: the new… bank keys are set to empty and the _0 photos are
     * deleted. The saved keys and _1 photos stay, and the screen closes without saving the edited
     * text fields.
     */
    fun cancel(view: View) {
        val sharedPref = this.getSharedPreferences(
                PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("newNameOnBankAcct", "")
            putString("newBankRoutingNum", "")
            putString("newBankAcctNum", "")
            apply()
        }

        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")

        val vcPhoto = File(mediaStorageDir.path + File.separator + "check_0.jpg")
        val dlPhoto = File(mediaStorageDir.path + File.separator + "dl_0.jpg")
        if (vcPhoto.exists()) vcPhoto.delete()
        if (dlPhoto.exists()) dlPhoto.delete()

        finish()
    }

    /**
     * The new-task and clear-task flags remove every open activity, so after sign-out or a lost
     * email the user cannot go back into the signed-in screens.
     */
    fun goToLogReg() {
        val logReg = Intent(this, loginRegister::class.java)
        logReg.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(logReg)
    }
}
