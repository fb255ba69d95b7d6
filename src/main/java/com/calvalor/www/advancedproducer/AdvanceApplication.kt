/*
 * The saved draft of one advance application. A new instance is an empty draft;
 * saveApplication stores every field as one JSON string in the shared preferences, and
 * openExistingApplication returns a new instance holding what was last saved, or an empty draft
 * when nothing readable was saved (the preferences are cleared at sign-out). Saving an empty
 * draft is how the screens reset the application.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.util.Log

import org.json.JSONObject

class AdvanceApplication {
    // "Listing" or "Pending"; "" means no application has been started
    var pendingOrListing = ""
    // 0 means no amount has been chosen yet
    var amountRequested = 0
    var decideToGetAdvance = ""
    var decideSpinnerPos = 0
    var promoCode = ""
    // Set when the amount screen's values change, so contractPages sends create_application again.
    // The setter has another JVM name so setCreateAppHasChanged below does not clash with it.
    var createAppHasChanged = false
        @JvmName("assignCreateAppHasChanged") set
    var hasTakenContractPhotos = false
    // The same for photosHaveBeenUploaded and setPhotosHaveBeenUploaded.
    var photosHaveBeenUploaded = false
        @JvmName("assignPhotosHaveBeenUploaded") set
    var appKey = ""
    var email = ""
    var firstName = ""
    var lastName = ""
    var homeAddress = ""
    var city = ""
    var state = ""
    var zipCode = ""
    var brokerage = ""
    var brokerName = ""
    var brokerEmail = ""
    var brokerPhone = ""
    var termsCheckBox = false
    var researchGroupCheckBox = false
    var netCommission = ""
    var numDeals = ""
    var numListings = ""
    var numSold = ""
    var closingCompany = ""
    var closingContact = ""
    var closingEmail = ""
    var closingPhone = ""
    var shortSale = false
    var activeAdvance = false
    var rushAdvanceToday = true
    var nameOnBankAcct = ""
    var bankRoutingNum = ""
    var bankAcctNum = ""
    var branchReferringParams = ""
    var branchCampaign = ""

    fun setCreateAppHasChanged(changed: Boolean) {
        createAppHasChanged = changed
    }

    fun setPhotosHaveBeenUploaded(uploaded: Boolean) {
        photosHaveBeenUploaded = uploaded
    }

    /**
     * Returns a new instance with the last saved values; this instance is left unchanged. Keys
     * missing from the saved JSON keep their empty-draft values.
     */
    fun openExistingApplication(context: Context): AdvanceApplication {
        val sharedPref = context.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val saved = sharedPref.getString("advanceApplication", "")
        val app = AdvanceApplication()
        if (saved == null || saved == "") {
            return app
        }
        try {
            val json = JSONObject(saved)
            app.pendingOrListing = json.optString("pendingOrListing", app.pendingOrListing)
            app.amountRequested = json.optInt("amountRequested", app.amountRequested)
            app.decideToGetAdvance = json.optString("decideToGetAdvance", app.decideToGetAdvance)
            app.decideSpinnerPos = json.optInt("decideSpinnerPos", app.decideSpinnerPos)
            app.promoCode = json.optString("promoCode", app.promoCode)
            app.createAppHasChanged = json.optBoolean("createAppHasChanged", app.createAppHasChanged)
            app.hasTakenContractPhotos = json.optBoolean("hasTakenContractPhotos", app.hasTakenContractPhotos)
            app.photosHaveBeenUploaded = json.optBoolean("photosHaveBeenUploaded", app.photosHaveBeenUploaded)
            app.appKey = json.optString("appKey", app.appKey)
            app.email = json.optString("email", app.email)
            app.firstName = json.optString("firstName", app.firstName)
            app.lastName = json.optString("lastName", app.lastName)
            app.homeAddress = json.optString("homeAddress", app.homeAddress)
            app.city = json.optString("city", app.city)
            app.state = json.optString("state", app.state)
            app.zipCode = json.optString("zipCode", app.zipCode)
            app.brokerage = json.optString("brokerage", app.brokerage)
            app.brokerName = json.optString("brokerName", app.brokerName)
            app.brokerEmail = json.optString("brokerEmail", app.brokerEmail)
            app.brokerPhone = json.optString("brokerPhone", app.brokerPhone)
            app.termsCheckBox = json.optBoolean("termsCheckBox", app.termsCheckBox)
            app.researchGroupCheckBox = json.optBoolean("researchGroupCheckBox", app.researchGroupCheckBox)
            app.netCommission = json.optString("netCommission", app.netCommission)
            app.numDeals = json.optString("numDeals", app.numDeals)
            app.numListings = json.optString("numListings", app.numListings)
            app.numSold = json.optString("numSold", app.numSold)
            app.closingCompany = json.optString("closingCompany", app.closingCompany)
            app.closingContact = json.optString("closingContact", app.closingContact)
            app.closingEmail = json.optString("closingEmail", app.closingEmail)
            app.closingPhone = json.optString("closingPhone", app.closingPhone)
            app.shortSale = json.optBoolean("shortSale", app.shortSale)
            app.activeAdvance = json.optBoolean("activeAdvance", app.activeAdvance)
            app.rushAdvanceToday = json.optBoolean("rushAdvanceToday", app.rushAdvanceToday)
            app.nameOnBankAcct = json.optString("nameOnBankAcct", app.nameOnBankAcct)
            app.bankRoutingNum = json.optString("bankRoutingNum", app.bankRoutingNum)
            app.bankAcctNum = json.optString("bankAcctNum", app.bankAcctNum)
            app.branchReferringParams = json.optString("branchReferringParams", app.branchReferringParams)
            app.branchCampaign = json.optString("branchCampaign", app.branchCampaign)
        } catch (e: Exception) {
            // An unreadable draft counts as none, so the user starts a new application.
            Log.d("AdvanceApplication", "Could not read saved application: " + e.localizedMessage)
            return AdvanceApplication()
        }
        return app
    }

    /**
     * Stores every field, replacing the previously saved draft.
     */
    fun saveApplication(context: Context) {
        val json = JSONObject()
        json.put("pendingOrListing", pendingOrListing)
        json.put("amountRequested", amountRequested)
        json.put("decideToGetAdvance", decideToGetAdvance)
        json.put("decideSpinnerPos", decideSpinnerPos)
        json.put("promoCode", promoCode)
        json.put("createAppHasChanged", createAppHasChanged)
        json.put("hasTakenContractPhotos", hasTakenContractPhotos)
        json.put("photosHaveBeenUploaded", photosHaveBeenUploaded)
        json.put("appKey", appKey)
        json.put("email", email)
        json.put("firstName", firstName)
        json.put("lastName", lastName)
        json.put("homeAddress", homeAddress)
        json.put("city", city)
        json.put("state", state)
        json.put("zipCode", zipCode)
        json.put("brokerage", brokerage)
        json.put("brokerName", brokerName)
        json.put("brokerEmail", brokerEmail)
        json.put("brokerPhone", brokerPhone)
        json.put("termsCheckBox", termsCheckBox)
        json.put("researchGroupCheckBox", researchGroupCheckBox)
        json.put("netCommission", netCommission)
        json.put("numDeals", numDeals)
        json.put("numListings", numListings)
        json.put("numSold", numSold)
        json.put("closingCompany", closingCompany)
        json.put("closingContact", closingContact)
        json.put("closingEmail", closingEmail)
        json.put("closingPhone", closingPhone)
        json.put("shortSale", shortSale)
        json.put("activeAdvance", activeAdvance)
        json.put("rushAdvanceToday", rushAdvanceToday)
        json.put("nameOnBankAcct", nameOnBankAcct)
        json.put("bankRoutingNum", bankRoutingNum)
        json.put("bankAcctNum", bankAcctNum)
        json.put("branchReferringParams", branchReferringParams)
        json.put("branchCampaign", branchCampaign)

        val sharedPref = context.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putString("advanceApplication", json.toString())
            apply()
        }
    }
}
