/*
 * Turns a verification lookup response into a yes/no completion result, caching a positive answer
 * in shared preferences.
 */
package com.calvalor.www.advancedproducer

import android.content.SharedPreferences
import org.json.JSONObject

class TrainingOrAdvanceVerificationLookupClosure(private val sharedPref: SharedPreferences, private val completionHandler: (Boolean) -> Unit): (JSONObject) -> Unit {
    override fun invoke(responseJSON: JSONObject) {

        // Needs msg "success" and verified true; anything else reports false without touching
        // preferences.
        if (!(responseJSON.get("msg") == "success" && responseJSON.get("verified") == true)) {
            completionHandler(false)
        } else {
            //update the shared preferences
            with (sharedPref.edit()) {
                putBoolean("emailVerified", true)
                apply()
            }
            completionHandler(true)
        }
    }
}
