/*
 * Drives the sign-in screen. onCreate wires the top bar and the form views, and login,
 * resetPassword and register are click handlers that receive the clicked view. login checks the
 * email and password locally and gathers every problem into one alert. It then posts the fields,
 * with the stored fcmToken, to the ajax_login endpoint. On a success message it merges the profile
 * fields from the response over the values already in private shared preferences, writes them back
 * and opens trainingOrAdvance; any other message goes through showAlert and re-enables the button.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import com.google.firebase.analytics.FirebaseAnalytics

import org.jetbrains.anko.alert

/**
 * The view fields are lateinit and are assigned only in onCreate, so any handler that reads them
 * before onCreate runs throws UninitializedPropertyAccessException.
 */
class login : AppCompatActivity() {

    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton
    lateinit var editEmail: EditText
    lateinit var editPassword: EditText
    lateinit var forgotPasswordButton: Button
    lateinit var loginButton: Button
    lateinit var registerButton: Button
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Each nav button is looked up inside the topBar_LI container rather than from the
        // activity root, so its id is resolved within that bar.
        navBack = findViewById<ConstraintLayout>(R.id.topBar_LI).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_LI).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_LI).findViewById<ImageButton>(R.id.rightButton_TBD)

        // The menu button is removed from the layout entirely on this screen, and back simply
        // finishes the activity, returning to whatever started it.
        navMenu.visibility = View.GONE
        navBack.setOnClickListener{
            finish()
        }

        editEmail = findViewById<EditText>(R.id.editEmail_LI)
        editPassword = findViewById<EditText>(R.id.editPassword_LI)

        forgotPasswordButton = findViewById<Button>(R.id.forgotPasswordButton_LI)

        loginButton = findViewById<Button>(R.id.loginButton_LI)

        registerButton = findViewById<Button>(R.id.registerButton_LI)

        val registerHint = "* If you have not signed up for an account on this mobile app before, you can create one here"
        var spannableString = SpannableString(registerHint)
        // underline the trailing "create one here"
        spannableString.setSpan(UnderlineSpan(), registerHint.length - 15, registerHint.length, 0)
        // Setting the spannable as the text keeps the underline span on the button label.
        registerButton.setText(spannableString)

    }

    /**
     * The clicked view is disabled at once so repeated taps cannot queue several checks or
     * requests; it is re-enabled here only on the validation-failure path.
     */
    fun login(view: View) {
        view.isEnabled = false
        val email = editEmail.text.toString()
        val password = editPassword.text.toString()

        // Every failed check appends a bullet, so the user sees all problems in one alert, not
        // just the first. For example, an empty email with the password "abc" yields two bullets:
        // "Enter your email" and "Passwords must contain at least 6 characters".
        var validEntries = true
        var alertString = "Please fix the following issues:\n\n"

        if(email.equals("")) {
            validEntries = false
            alertString += "\u2022 Enter your email\n"
        }else if(!Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}").matches(email)) {
            validEntries = false
            alertString += "\u2022 Enter a valid email\n"
        }
        if(password == "") {
            validEntries = false
            alertString += "\u2022 Enter a password\n"
        }else if(password.length < 6) {
            validEntries = false
            alertString += "\u2022 Passwords must contain at least 6 characters\n"
        }

        if(!validEntries) {
            Log.d("Invalid Entries", "Not valid")
        }
        // Returning early means no request is sent, and re-enabling the view lets the user edit
        // the fields and tap again.
        if(!validEntries) {
            alert(alertString, "There is an error in your entry:", LoginAlertBuilder).show()
            view.isEnabled = true
            return
        }

        // The token comes from the private preferences file named by
        // PublicValues().getPreferenceKey(); if none was stored, an empty string is sent in its
        // place.
        val fcmToken = getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE).getString("fcmToken", "")
        val map = mapOf(
            "email" to email,
            "password" to password,
            "fcmToken" to fcmToken,
            "device" to "android"
        )

        // The button is greyed and disabled while the request is pending. The failure branch below
        // restores it, while the success branch moves on to trainingOrAdvance without restoring
        // it.
        loginButton.setBackgroundResource(R.drawable.inactive_submit_button)
        loginButton.text = "...logging in..."
        loginButton.isEnabled = false

        // Subtracting keys from a map yields a copy without them, so this log shows only email and
        // device.
        Log.d("Map", (map - "password" - "fcmToken").toString())
        // The lambda receives the response object, and its msg field picks the branch. opt gives
        // null for a missing key, and the safe cast also turns a non-string msg into null, which
        // then falls to the non-success branch.
        HTTPRequest().post_to_server(this, map, null, "ajax_login") { responseJSON ->
            Log.d("Request", responseJSON.keys().asSequence().joinToString())
            val msg = responseJSON.opt("msg") as? String
            Log.d("msg", msg.toString())
            if(msg == "success") {
                val sharedPref = getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)

                // values missing from the response fall back to the stored ones
                val superuser = (responseJSON["superuser"] as? Boolean) ?: sharedPref.getBoolean("superuser", false)
                val firstName = (responseJSON["firstName"] as? String) ?: sharedPref.getString("firstName", "")
                val lastName = (responseJSON["lastName"] as? String) ?: sharedPref.getString("lastName", "")
                val email = (responseJSON["email"] as? String) ?: sharedPref.getString("email", "")
                val homeAddress = (responseJSON["homeAddress"] as? String) ?: sharedPref.getString("homeAddress", "")
                val city = (responseJSON["city"] as? String) ?: sharedPref.getString("city", "")
                val state = (responseJSON["state"] as? String) ?: sharedPref.getString("state", "")
                val zipCode = (responseJSON["zipCode"] as? String) ?: sharedPref.getString("zipCode", "")
                val cell = (responseJSON["cellPhone"] as? String) ?: sharedPref.getString("cellPhone", "")
                val licenseNum = (responseJSON["licenseNum"] as? String) ?: sharedPref.getString("licenseNum", "")
                val yearLicensed = (responseJSON["yearLicensed"] as? String) ?: sharedPref.getString("yearLicensed", "")
                val brokerage = (responseJSON["brokerage"] as? String) ?: sharedPref.getString("brokerage", "")
                val brokerName = (responseJSON["brokerName"] as? String) ?: sharedPref.getString("brokerName", "")
                val brokerEmail = (responseJSON["brokerEmail"] as? String) ?: sharedPref.getString("brokerEmail", "")
                val brokerPhone = (responseJSON["brokerPhone"] as? String) ?: sharedPref.getString("brokerPhone", "")
                val bankAccountLastFour = (responseJSON["bankAccountLastFour"] as? String) ?: sharedPref.getString("bankAccountLastFour", "")

                // Booleans use as? Boolean, so a flag sent as the string "true" does not match and
                // the previously stored flag is kept instead.
                val hasDriversLicensePic = (responseJSON["hasDriversLicensePic"] as? Boolean) ?: sharedPref.getBoolean("hasDriversLicensePic", false)

                val hasBankingInfo = (responseJSON["hasBankingInfo"] as? Boolean) ?: sharedPref.getBoolean("hasBankingInfo", false)
                val nameOnBankAcct = (responseJSON["nameOnBankAcct"] as? String) ?: sharedPref.getString("nameOnBankAcct", "")
                val bankRoutingNum = (responseJSON["bankRoutingNum"] as? String) ?: sharedPref.getString("bankRoutingNum", "")
                val bankAcctNum = (responseJSON["bankAcctNum"] as? String) ?: sharedPref.getString("bankAcctNum", "")

                val agreeToTerms = (responseJSON["agreeToTerms"] as? Boolean) ?: sharedPref.getBoolean("agreeToTerms", false)
                val agreeToResearchGroup = (responseJSON["agreeToResearchGroup"] as? Boolean) ?: sharedPref.getBoolean("agreeToResearchGroup", false)

                val authKey = (responseJSON["authKey"] as? String) ?: sharedPref.getString("authKey", "")
                // The response key is verified, but the value is stored under emailVerified, and
                // the fallback reads that same preference key.
                val verified = (responseJSON["verified"] as? Boolean) ?: sharedPref.getBoolean("emailVerified", false)
                // All values go through one editor. apply updates the in-memory preferences at
                // once and writes to disk in the background, so the next activity can read the new
                // values right away.
                val editor = sharedPref.edit()

                editor.putBoolean("emailVerified", verified)

                    editor.putString("authKey", authKey)

                    Log.d("superuser", "${superuser} ||| ${(responseJSON["superuser"] as? Boolean)}, ${responseJSON["superuser"]}")
                    editor.putBoolean("superuser", superuser)
                    editor.putString("firstName", firstName)
                    editor.putString("lastName", lastName)
                    editor.putString("email", email)
                    // tempEmail is cleared on every successful login, whatever the response
                    // contains.
                    editor.putString("tempEmail", "")
                    editor.putString("homeAddress", homeAddress)
                    editor.putString("city", city)
                    editor.putString("state", state)
                    editor.putString("zipCode", zipCode)
                    editor.putString("cellPhone", cell)
                    editor.putString("licenseNum", licenseNum)
                    editor.putString("yearLicensed", yearLicensed)
                    editor.putString("brokerage", brokerage)
                    editor.putString("brokerName", brokerName)
                    editor.putString("brokerEmail", brokerEmail)
                    editor.putString("brokerPhone", brokerPhone)
                    editor.putString("bankAccountLastFour", bankAccountLastFour)

                    editor.putBoolean("hasDriversLicensePic", hasDriversLicensePic)

                    editor.putBoolean("hasBankingInfo", hasBankingInfo)
                    editor.putString("nameOnBankAcct", nameOnBankAcct)
                    editor.putString("bankRoutingNum", bankRoutingNum)
                    editor.putString("bankAcctNum", bankAcctNum)
                    editor.putString("bankAccountLastFour", bankAccountLastFour)

                    editor.putBoolean("agreeToTerms", agreeToTerms)
                    editor.putBoolean("agreeToResearchGroup", agreeToResearchGroup)
                editor.apply()

                // A link is attached only when the response has it as a string, so each of the
                // mlsLink, dlLink and vcLink extras may be absent in trainingOrAdvance.
                val trainingAdvance = Intent(this, trainingOrAdvance::class.java)
                val mlsLink = (responseJSON["mlsLink"] as? String)
                if(mlsLink != null) {
                    trainingAdvance.putExtra("mlsLink", mlsLink)
                }
                val dlLink = (responseJSON["dlLink"] as? String)
                if(dlLink != null) {
                    trainingAdvance.putExtra("dlLink", dlLink)
                }
                val vcLink = (responseJSON["vcLink"] as? String)
                if(vcLink != null) {
                    trainingAdvance.putExtra("vcLink", vcLink)
                }
                // This activity is not finished here, so it stays on the back stack beneath
                // trainingOrAdvance.
                startActivity(trainingAdvance)

            }else{
                // "server error" is passed through unchanged so showAlert can check connectivity.
                // A message containing "sorry" in any letter case is shown as sent, and a null msg
                // becomes "error", which showAlert turns into its generic connection dialog.
                if(msg == "server error") {
                    showAlert("server error")
                }else{
                    val serverMsg = msg ?: ""
                    if(serverMsg.toLowerCase().contains("sorry")) {
                        showAlert(responseJSON["msg"] as String)
                    }else{
                        showAlert(msg ?: "error")
                    }
                }
                // The button disabled before the request is restored here and relabelled Try
                // Again, so the user can resubmit.
                loginButton.setText("Try Again")
                loginButton.setBackgroundResource(R.drawable.active_submit_button)
                loginButton.isEnabled = true
            }
        }
    }

    /**
     * Whatever is in the email box, even if empty or invalid, is passed to forgotPassword as the
     * email extra; this login screen stays open underneath.
     */
    fun resetPassword(view: View) {
        val forgotPasswordIntent = Intent(this, forgotPassword::class.java)
        Log.d("email text", editEmail.text.toString())
        forgotPasswordIntent.putExtra("email", editEmail.text.toString())
        startActivity(forgotPasswordIntent)
    }

    /**
     * Two exact strings map to fixed dialogs, and any other text is shown word for word under the
     * title Login Error. For "server error" the method first asks ConnectivityManager for an
     * active network: if there is none it shows the no-internet dialog, otherwise the server-error
     * dialog.
     */
    fun showAlert(msg: String) {
        Log.d("alert", msg)
        if(msg == "error") {
            Log.d("msg", "error")
            this.alert("There was an error saving your information.\n\nPlease check your internet connection and try again.", "Error Saving Info", LoginAlertBuilder).show()
        }else if(msg == "server error") {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (cm.activeNetworkInfo == null) {
                this.alert("It looks like you are not connected to the internet.  Please check your connection and try again.", "No Internet Connection", LoginAlertBuilder).show()
            } else {
                this.alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error", LoginAlertBuilder).show()
            }
        }else{
            this.alert(msg, "Login Error", LoginAlertBuilder).show()
        }
    }

    /**
     * finish runs before startActivity, so this login screen leaves the back stack and back from
     * register does not return here. The new activity still starts, because finish only schedules
     * this one's destruction.
     */
    fun register(view: View) {
        finish()
        val registerIntent = Intent(this, register::class.java)
        startActivity(registerIntent)
    }
}
