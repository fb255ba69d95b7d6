/*
 * Handles the server's reply to an email-verification request made from introScreen, and is called
 * as a plain function with the parsed JSON. A "msg" of success or already verified shows a toast.
 * It then merges each profile field from the reply with the value already in SharedPreferences,
 * marks the email verified, saves everything and sends the user home. Any other reply shows one of
 * three alert dialogs whose Okay button or cancelling sends the user home, and nothing is saved.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import org.jetbrains.anko.alert
import org.jetbrains.anko.toast
import org.jetbrains.anko.yesButton
import org.json.JSONObject

/**
 * Implements (JSONObject) -> Unit so an instance can be passed wherever a response callback is
 * expected; screen supplies UI and navigation, while sharedPref is both the fallback source and
 * the save target.
 */
class ActivateEmailHandler(val screen: introScreen, private val sharedPref: SharedPreferences): (JSONObject) -> Unit {

        /**
         * JSONObject.get throws JSONException when a key is absent, so "msg" and every field read
         * below must be present in the reply; the comparisons use equals, so a non-String msg
         * never matches.
         */
        override fun invoke(responseJSON: JSONObject) {
            //
            //If response was successful
            //
            if (responseJSON.get("msg") == "success" || responseJSON.get("msg") == "User Already Verified") {
                screen.toast("Email verified!")
                //
                //Else show an error dialog
                //
            } else {
                // A "server error" reply is split by connectivity, so the user is told whether the
                // device or the server is the likely cause.
                if (responseJSON.get("msg") == "server error") {
                    val connMan = screen.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connMan.activeNetworkInfo
                    // activeNetworkInfo is null when there is no active default network; any
                    // non-null value is treated as connected.
                    if (networkInfo == null) {
                        screen.alert("It looks like you are not connected to the internet.  Please check your connection and try again.", "No Internet Connection") {
                            ActivateEmailHandlerAlert1(this@ActivateEmailHandler)(this)
                        }.show()
                    } else {
                        screen.alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error") {
                            ActivateEmailHandlerAlert2(this@ActivateEmailHandler)(this)
                        }.show()
                    }
                } else {
                    // Any other msg value, including an unexpected one, gets this generic dialog.
                    screen.alert("There was an error saving your account information.  Please check your internet connection and try again.", "Error Saving Info") {
                        ActivateEmailHandlerAlert3(this@ActivateEmailHandler)(this)
                    }.show()
                }
                // Returning here leaves emailVerified and every stored field unchanged when
                // verification fails.
                return
            }

            // Each field takes the reply's value only when it has the expected type; a value of
            // another type, such as JSON null, falls back to what is already stored, so a partial
            // reply does not erase saved data. For example, superuser sent as null keeps the
            // stored flag, or false if none was stored.
            val superuser = responseJSON.get("superuser") as? Boolean ?: sharedPref.getBoolean("superuser", false)
            val firstName = responseJSON.get("firstName") as? String ?: sharedPref.getString("firstName", "")
            val lastName = responseJSON.get("lastName") as? String ?: sharedPref.getString("lastName", "")
            val email = responseJSON.get("email") as? String ?: sharedPref.getString("email", "")
            val homeAddress = responseJSON.get("homeAddress") as? String ?: sharedPref.getString("homeAddress", "")
            val city = responseJSON.get("city") as? String ?: sharedPref.getString("city", "")
            val state = responseJSON.get("state") as? String ?: sharedPref.getString("state", "")
            val zipCode = responseJSON.get("zipCode") as? String ?: sharedPref.getString("zipCode", "")
            val cell = responseJSON.get("cellPhone") as? String ?: sharedPref.getString("cellPhone", "")
            val licenseNum = responseJSON.get("licenseNum") as? String ?: sharedPref.getString("licenseNum", "")
            val yearLicensed = responseJSON.get("yearLicensed") as? String ?: sharedPref.getString("yearLicensed", "")
            val brokerage = responseJSON.get("brokerage") as? String ?: sharedPref.getString("brokerage", "")
            val brokerName = responseJSON.get("brokerName") as? String ?: sharedPref.getString("brokerName", "")
            val brokerEmail = responseJSON.get("brokerEmail") as? String ?: sharedPref.getString("brokerEmail", "")
            val brokerPhone = responseJSON.get("brokerPhone") as? String ?: sharedPref.getString("brokerPhone", "")
            val bankAccountLastFour = ((responseJSON.get("bankAccountLastFour") as? String) ?: sharedPref.getString("bankAccountLastFour", ""))
            val hasDriversLicensePic = responseJSON.get("hasDriversLicensePic") as? Boolean ?: sharedPref.getBoolean("hasDriversLicensePic", false)
            val hasBankingInfo = responseJSON.get("hasBankingInfo") as? Boolean ?: sharedPref.getBoolean("hasBankingInfo", false)

            val nameOnBankAcct = responseJSON.get("nameOnBankAcct") as? String ?: sharedPref.getString("nameOnBankAcct", "")
            val bankRoutingNum = responseJSON.get("bankRoutingNum") as? String ?: sharedPref.getString("bankRoutingNum", "")
            val bankAcctNum = responseJSON.get("bankAcctNum") as? String ?: sharedPref.getString("bankAcctNum", "")

            val agreeToTerms = responseJSON.get("agreeToTerms") as? Boolean ?: sharedPref.getBoolean("agreeToTerms", false)
            val agreeToResearchGroup = responseJSON.get("agreeToResearchGroup") as? Boolean ?: sharedPref.getBoolean("agreeToResearchGroup", false)
            // authKey follows the same rule, so an existing key survives a reply that sends null
            // for it.
            val authKey = (responseJSON.get("authKey") as? String) ?: sharedPref.getString("authKey", "")

            //
            //Get editor for saving values
            //
            val editor = sharedPref.edit()
            //
            //Set email verified to true and save returned response
            //
            editor.putBoolean("emailVerified", true)
            // All writes go through one editor, so the whole profile is saved by the single apply
            // below rather than as separate writes.
            editor.putString("authKey", authKey)
            editor.putBoolean("superuser", superuser)
            editor.putString("firstName", firstName)
            editor.putString("lastName", lastName)
            editor.putString("email", email)
            // tempEmail is cleared on every successful verification, whatever it held before.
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
            editor.putString("nameOnBankAcct", nameOnBankAcct)
            editor.putString("bankRoutingNum", bankRoutingNum)
            editor.putString("bankAcctNum", bankAcctNum)
            editor.putString("bankAccountLastFour", bankAccountLastFour)
            editor.putBoolean("hasDriversLicensePic", hasDriversLicensePic)
            editor.putBoolean("hasBankingInfo", hasBankingInfo)
            editor.putBoolean("agreeToTerms", agreeToTerms)
            // The last field written before apply; apply updates the in-memory preferences at once
            // and writes to disk in the background, so later reads in this process already see the
            // new values when goHome runs.
            editor.putBoolean("agreeToResearchGroup", agreeToResearchGroup)

            //
            //save
            //
            editor.apply()
            //
            //Move to home screen
            //
            screen.goHome()
        }
    }
