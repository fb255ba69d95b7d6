/*
 * The account-update request used by validSubmissionCheck3, in steps: makePackage collects the
 * form's profile fields, the package's getData adds what the stored preferences and the pending
 * photos hold and reports through its completion handler whether the package is complete, and
 * updateAccountRequest posts it to update_user the way my_account.saveAndContinue does, storing
 * the saved values on success and reporting the outcome to activityResult.request.
 */
package com.calvalor.www.advancedproducer

import android.content.Context

import org.json.JSONObject

import java.io.File

class BasicCalls {

    /**
     * One account update: the form fields, then (after getData) the stored email, pending bank
     * values, fcmToken, authKey and the pending check_0/dl_0 photos.
     */
    class DataPackage(val fields: Map<String, String>) {
        var data: Map<String, String> = fields
        var authKey: String? = null
        val imageFiles = ArrayList<File>()
        var account: my_account? = null
        private var handler: (Boolean) -> Unit = {}

        fun setCompletionHandler(completionHandler: (Boolean) -> Unit) {
            handler = completionHandler
        }

        /**
         * Completes the package from the account screen's preferences and files. It fails when
         * no email is stored, since the server finds the account by it.
         */
        fun getData(account: my_account, updateResult: activityResult, done: () -> Unit) {
            this.account = account
            val sharedPref = account.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
            val email = sharedPref.getString("email", "")

            // Only the _0 pending photos are uploaded, the check before the license.
            val mediaStorageDir = File(account.applicationContext.filesDir, "AC_Cam")
            val checkFile = File(mediaStorageDir, "check_0.jpg")
            val dlFile = File(mediaStorageDir, "dl_0.jpg")
            imageFiles.clear()
            if (checkFile.exists()) {
                imageFiles.add(checkFile)
            }
            if (dlFile.exists()) {
                imageFiles.add(dlFile)
            }

            data = fields + mapOf("email" to (email ?: ""),
                "nameOnBankAcct" to (sharedPref.getString("newNameOnBankAcct", "") ?: ""),
                "bankRoutingNum" to (sharedPref.getString("newBankRoutingNum", "") ?: ""),
                "bankAcctNum" to (sharedPref.getString("newBankAcctNum", "") ?: ""),
                "fcmToken" to (sharedPref.getString("fcmToken", "") ?: ""))
            authKey = sharedPref.getString("authKey", null)

            handler(email != null && email != "")
            done()
        }
    }

    fun makePackage(firstName: String, lastName: String, tempEmail: String, homeAddress: String,
                    city: String, state: String, zipCode: String, cellPhone: String,
                    licenseNum: String, brokerage: String, brokerName: String,
                    brokerEmail: String, brokerPhone: String): DataPackage {
        ConstantState.callType = "update_account"
        return DataPackage(mapOf("firstName" to firstName, "lastName" to lastName,
            "tempEmail" to tempEmail, "homeAddress" to homeAddress, "city" to city,
            "state" to state, "zipCode" to zipCode, "cellPhone" to cellPhone,
            "licenseNum" to licenseNum, "brokerage" to brokerage, "brokerName" to brokerName,
            "brokerEmail" to brokerEmail, "brokerPhone" to brokerPhone))
    }

    /**
     * Posts a package completed by getData. On "success" the pending photos become _1, and the
     * profile and pending bank values are stored as my_account.saveAndContinue stores them.
     */
    fun updateAccountRequest(dataPackage: DataPackage, updateResult: activityResult, done: () -> Unit) {
        val account = dataPackage.account
        if (account == null) {
            updateResult.request(false)
            done()
            return
        }
        val data = dataPackage.data
        HTTPRequest().post_to_server(account, data, dataPackage.authKey, "update_user", dataPackage.imageFiles) { responseJSON: JSONObject ->
            val success = responseJSON.optString("msg") == "success"
            if (success) {
                val mediaStorageDir = File(account.applicationContext.filesDir, "AC_Cam")
                val newDLFile = File(mediaStorageDir, "dl_0.jpg")
                val newCheckFile = File(mediaStorageDir, "check_0.jpg")
                if (newDLFile.exists()) {
                    newDLFile.renameTo(File(mediaStorageDir, "dl_1.jpg"))
                }
                if (newCheckFile.exists()) {
                    newCheckFile.renameTo(File(mediaStorageDir, "check_1.jpg"))
                }

                val sharedPref = account.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
                val newBank = data["bankAcctNum"] != ""
                with(sharedPref.edit()) {
                    for (key in listOf("firstName", "lastName", "cellPhone", "homeAddress", "city",
                            "state", "zipCode", "brokerage", "brokerName", "brokerEmail",
                            "brokerPhone", "licenseNum") + (if (newBank) listOf("nameOnBankAcct", "bankRoutingNum", "bankAcctNum") else listOf())) {
                        putString(key, data[key])
                    }
                    putString("newNameOnBankAcct", "")
                    putString("newBankRoutingNum", "")
                    putString("newBankAcctNum", "")
                    putBoolean("hasDriversLicensePic", sharedPref.getBoolean("hasDriversLicensePic", false) || dataPackage.imageFiles.any { it.name == "dl_0.jpg" })
                    putBoolean("hasBankingInfo", sharedPref.getBoolean("hasBankingInfo", false) || dataPackage.imageFiles.any { it.name == "check_0.jpg" } || newBank)
                    apply()
                }
            }
            updateResult.request(success)
            done()
        }
    }
}
