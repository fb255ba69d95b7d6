/*
 * Handles a verification response: when msg is success and verified is true, it saves
 * emailVerified in preferences and reports true, else false.
 */
package com.calvalor.www.advancedproducer

import android.content.SharedPreferences
import org.json.JSONObject

internal class TrainingVideoVerificationLookup1(private val sharedPref: SharedPreferences,
                                                private val completionHandler: (Boolean) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(responseJSON: JSONObject) {
        // verified must be the Boolean true; the string "true" fails the check.
        if (responseJSON.get("msg") == "success" &&
            responseJSON.get("verified") == true) {
            val editor = sharedPref.edit()
            editor.putBoolean("emailVerified", true)
            editor.apply()
            completionHandler(true)
        } else {
            completionHandler(false)
        }
    }
}
