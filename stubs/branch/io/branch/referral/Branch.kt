// Stand-in for the Branch marketing-link SDK (io.branch.referral, not served by any registry here): only the members
// the app calls. The referring params are the query parameters of the link that opened the app, e.g.
// https://app-backend.example/x?$goTo=training&$menuName=Generating%20Leads gives
// {"$goTo":"training","$menuName":"Generating Leads"}; no link gives {}.
package io.branch.referral

import android.app.Activity
import android.net.Uri
import org.json.JSONObject

class Branch private constructor() {

    interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject, error: BranchError?)
    }

    private var referringParams = JSONObject()

    @get:JvmName("latestReferringParamsProperty")
    val latestReferringParams: JSONObject
        get() = getLatestReferringParams()

    fun getLatestReferringParams(): JSONObject = JSONObject(referringParams.toString())

    fun initSession(callback: BranchReferralInitListener, data: Uri?, activity: Activity) {
        // Split by hand: Uri.getQueryParameter encodes the name it looks for, so "$goTo" would not match.
        val params = JSONObject()
        val query = data?.encodedQuery
        if (query != null) {
            for (pair in query.split("&")) {
                if (pair == "") continue
                val parts = pair.split("=", limit = 2)
                params.put(Uri.decode(parts[0]), Uri.decode(parts.getOrElse(1) { "" }.replace("+", " ")))
            }
        }
        referringParams = params
        callback.onInitFinished(getLatestReferringParams(), null)
    }

    /** Accepted and ignored: the stand-in keeps no user records. */
    fun setIdentity(userIdentity: String) {}

    companion object {
        private val instance = Branch()

        fun getInstance(): Branch = instance
    }
}
