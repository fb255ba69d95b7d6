/*
 * Launch screen that decides where the app goes next. A Branch deep link or a "goTo" intent extra
 * can send the user straight into training, a reset_password or verify link is handled, and
 * otherwise the stored sign-in details choose between home and login/registration. goHome,
 * goToLogReg and goToTraining each call getTrainingJson first. getTrainingJson fetches the
 * training data from the server, saves it to trainingJson.txt and updates the stored email and
 * superuser values before its callback fires. goHome and goToLogReg also race that callback
 * against a 2-second timer, so a slow reply delays them by about 2 seconds at most.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.uxcam.UXCam

import io.branch.referral.Branch
import io.branch.referral.BranchError

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

class introScreen : AppCompatActivity() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    // Set by goToTraining, so a Branch link to training is not also routed by sign-in in onResume,
    // nor replaced by a goHome or goToLogReg that onResume started before the link arrived
    private var goingToTraining = false

    /**
     * Back does nothing here, so leaving this screen depends on the routing below.
     */
    override fun onBackPressed() {}

    override fun onStart() {
        super.onStart()

        val branch = Branch.getInstance()
        // The session is started with the current intent's data URI; onNewIntent replaces that
        // intent, so a link that reopens the activity is read on the next onStart.
        branch.initSession(object : Branch.BranchReferralInitListener {
            override fun onInitFinished(referringParams: JSONObject, error: BranchError?) {
                if (error == null) {
                    // Deep-link keys carry a leading $, escaped so Kotlin does not read it as a
                    // template. Example: {"$goTo":"Training","$menuName":"Leads"} lowercases to
                    // "training" and calls goToTraining("Leads", "").
                    if (referringParams.has("\$goTo")) {
                        val goTo = (referringParams["\$goTo"] as String).toLowerCase()

                        if (goTo == "training") {
                            var menuName = ""
                            var guideName = ""

                            // If both keys are present, only $menuName is used because of the
                            // else-if.
                            if (referringParams.has("\$menuName")) {
                                menuName = referringParams["\$menuName"] as String
                            }
                            else if (referringParams.has("\$guideName")) {
                                guideName = referringParams["\$guideName"] as String
                            }

                            goToTraining(menuName, guideName)
                        }
                    }

                    Log.e("BRANCH SDK", referringParams.toString())
                } else
                    Log.e("BRANCH SDK", error.message)
            }
        }, this.intent.data, this)
    }

    /**
     * Stores the new intent so that onStart and onResume read its extras and data instead of the
     * launching intent's.
     */
    public override fun onNewIntent(intent: Intent) {
        this.intent = intent
    }


    override fun onResume() {
        super.onResume()

        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val firstName = sharedPref.getString("firstName", "")
        val lastName = sharedPref.getString("lastName", "")
        val email = sharedPref.getString("email", "")

        // A "goTo" extra equal to "training", in any letter case, skips all link and sign-in
        // handling through the return below; other values fall through.
        if (this.intent.hasExtra("goTo")) {
            val goTo = (this.intent.extras?.get("goTo") as String).toLowerCase()

            if (goTo == "training") {
                var menuName = ""
                var guideName = ""

                if (this.intent.hasExtra("menuName")) {
                    menuName = this.intent.extras?.get("menuName") as String
                }
                else if (this.intent.hasExtra("guideName")) {
                    guideName = this.intent.extras?.get("guideName") as String
                }

                goToTraining(menuName, guideName)
                return
            }
        }

        if (goingToTraining) return

        val uri = this.intent.data
        if (uri != null) {
            // reset_password is tested first, so a URI containing both words goes to the reset
            // screen. Example: a path ending /reset_password/ab12 passes "ab12" as user_key.
            if (uri.toString().contains("reset_password")) {
                val resetCode = uri.lastPathSegment

                val resetIntent = Intent(this, passwordReset::class.java)
                resetIntent.putExtra("user_key", resetCode)
                startActivity(resetIntent)
            }
            else if (uri.toString().contains("verify")) {
                // The last path segment is sent as verificationCode to activate_email; the
                // handler's alerts later call goHome.
                val verificationCode = uri.lastPathSegment
                val params = mapOf("verificationCode" to verificationCode)

                // The two optional arguments before the handler keep their defaults
                val handler = ActivateEmailHandler(this, sharedPref)
                HTTPRequest().post_to_server(this, params, null, "activate_email") { handler(it) }
            }
            else {
                // Signed in means all three stored values are non-empty and the signedIn flag is
                // true; a missing key reads as "" or false.
                if (firstName != "" && lastName != "" && email != "" && sharedPref.getBoolean("signedIn", false)) {
                    goHome()
                }
                else {
                    goToLogReg()
                }
            }
        }
        else {
            if (firstName != "" && lastName != "" && email != "" && sharedPref.getBoolean("signedIn", false)) {
                goHome()
            }
            else {
                goToLogReg()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_screen)

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Analytics initial start
        UXCam.startWithKey("YOUR_UXCAM_APP_KEY")
        val mixpanelProjectToken = "YOUR_MIXPANEL_PROJECT_TOKEN"
        MixpanelAPI.getInstance(this, mixpanelProjectToken)
    }


    fun goHome() {
        // Shared by the server callback and the timer, so only the first of them starts
        // trainingOrAdvance. Example: a reply at 800 ms navigates and the 2000 ms timer finds the
        // flag set; a reply at 3 s is ignored.
        var wentHome = false
        getTrainingJson { done ->
            if (!wentHome && !goingToTraining) {
                wentHome = true

                val trainingAdvance = Intent(this, trainingOrAdvance::class.java)
                // CLEAR_TASK with NEW_TASK empties the current task, so this launch screen is not
                // left on the back stack.
                trainingAdvance.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(trainingAdvance)
            }
        }

        // Fall back to navigating after 2 seconds if the server hasn't answered
        Handler().postDelayed({
            if (!wentHome && !goingToTraining) {
                wentHome = true

                val trainingAdvance = Intent(this, trainingOrAdvance::class.java)
                trainingAdvance.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(trainingAdvance)
            }
        }, 2000)
    }

    fun goToLogReg() {
        // Same first-wins guard as goHome, here for the login/registration screen.
        var wentToLogReg = false
        getTrainingJson { done ->
            if (!wentToLogReg && !goingToTraining) {
                wentToLogReg = true

                val logReg = Intent(this, loginRegister::class.java)
                logReg.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(logReg)
            }
        }

        // Fall back to navigating after 2 seconds if the server hasn't answered
        Handler().postDelayed({
            if (!wentToLogReg && !goingToTraining) {
                wentToLogReg = true

                val logReg = Intent(this, loginRegister::class.java)
                logReg.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(logReg)
            }
        }, 2000)
    }

    fun goToTraining(menuName: String, guideName: String) {
        goingToTraining = true
        // Navigation here waits only for the server callback, which getTrainingJson invokes after
        // handling the response.
        getTrainingJson { it ->
            val trainingAdvance = Intent(this, trainingOrAdvance::class.java)
            trainingAdvance.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            // trainingOrAdvance opens without animation and the chosen training screen is started
            // on top of it, so Back from that screen lands on trainingOrAdvance.
            trainingAdvance.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(trainingAdvance)

            if (menuName != "") {
                val training = Intent(this, trainingGuidesSubmenu::class.java)
                training.putExtra("menuName", menuName)
                startActivity(training)
            }
            else if (guideName != "") {
                var jsonStr = ""
                // Finds the guide by exact name in the trainingGuides array; with no match,
                // jsonStr stays "" and trainingVideo still opens with it.
                val guidesJSON = trainingJson().jsonObj(this)["trainingGuides"] as JSONArray

                for (i in 0..(guidesJSON.length() - 1)) {
                    val guideJSON = guidesJSON[i] as JSONObject
                    val name = guideJSON["name"] as String
                    if (name == guideName) {
                        jsonStr = (guideJSON["trainingJson"] as JSONObject).toString()
                        break
                    }
                }

                val guide = Intent(this, trainingVideo::class.java)
                guide.putExtra("jsonStr", jsonStr)
                startActivity(guide)
            }
            else {
                val training = Intent(this, trainingGuidesMenu::class.java)
                startActivity(training)
            }
        }
    }


    fun getTrainingJson(completionHandler: (Boolean) -> Unit) {
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val authKey = sharedPref.getString("authKey", null)

        // authKey is null when it was never stored and is passed to the request as is.
        HTTPRequest().get_from_server("get_training_json", authKey, fun(responseJSON: JSONObject) {
            Log.d("training_response", responseJSON.toString())

            if (responseJSON["msg"] == "success") {
                val jsonStr = (responseJSON["trainingJson"] as JSONObject).toString()

                // The fresh training JSON overwrites trainingJson.txt in internal storage before
                // completionHandler runs.
                val jsonFile = File(applicationContext.filesDir, "trainingJson.txt")
                jsonFile.writeText(jsonStr)

                val editor = sharedPref.edit()
                if (responseJSON.has("email")) {
                    val email = responseJSON["email"].toString()
                    // A JSON null stringifies as "null", so that value and an empty one leave the
                    // stored email unchanged.
                    if (email != "" && email != "null") {
                        editor.putString("email", email)
                    }
                }

                if (responseJSON.has("superuser")) {
                    editor.putBoolean("superuser", responseJSON["superuser"] as Boolean)
                }

                // apply writes the preferences to disk asynchronously, but later reads in this
                // process see the new values at once.
                editor.apply()
            }

            // Always passes true, even when msg is not "success", so callers navigate whether or
            // not the data was refreshed.
            completionHandler(true)
        })
    }
}
