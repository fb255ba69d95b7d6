/*
 * Handles a verification JSON response: on success with verified true it saves "emailVerified" to
 * preferences and reports true, otherwise it reports false.
 */
package com.calvalor.www.advancedproducer

import android.content.SharedPreferences
import org.json.JSONObject

internal class VerificationLookupHandler(private val sharedPref: SharedPreferences, private val completionHandler: (Boolean) -> Unit): (JSONObject) -> Unit {
    override fun invoke(responseJSON: JSONObject) {
        // Uses org.json get, which throws when "msg" is absent; the string "true" would not match
        // verified.
        if (responseJSON["msg"] == "success") {
            if (responseJSON["verified"] == true) {
                with(sharedPref.edit()) {
                    putBoolean("emailVerified", true)
                    apply()
                }
                completionHandler(true)
            } else {
                completionHandler(false)
            }
        } else {
            completionHandler(false)
        }
    }

}
