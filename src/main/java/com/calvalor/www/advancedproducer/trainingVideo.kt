/*
 * Shows one training guide, passed as its trainingJson string in the "jsonStr" extra (with an
 * optional "title" extra): its time, description and objective, its YouTube video (or the
 * thumbnail or logo when it has none), a button per attached document (opened in webview), its
 * role-play script (opened in scripts), an email of its documents to the user and the advance
 * application, checked the same way as NavBaseActivity.goToAdvance. An empty or unreadable
 * jsonStr shows none of the guide.
 */
package com.calvalor.www.advancedproducer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.squareup.picasso.Picasso
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.anko.alert
import org.json.JSONObject

/**
 * Shows one training guide read from a JSON string extra and sends the user on to documents,
 * scripts or the advance flow. onCreate binds the views and wires the advance button, then parses
 * "jsonStr" and hands the object to showGuide, which fills the text, picks either the YouTube
 * player or a thumbnail, adds one button per document, and makes the script and email buttons
 * visible only when the guide has data for them. The advance button checks stored profile values
 * in a fixed order before opening a setup wizard, the existing-application prompt or the advance
 * flow. The server calls go through HTTPRequest.post_to_server, and their callbacks choose an
 * alert from the reply's "msg" field and from the network state at reply time.
 */
class trainingVideo : YouTubeBaseActivity() {

    lateinit var titleText: TextView
    lateinit var timeText: TextView
    lateinit var descriptionText: TextView
    lateinit var objectiveText: TextView
    lateinit var youtubePlayer: YouTubePlayerView
    lateinit var thumbImage: ImageView
    lateinit var docsLayout: LinearLayout
    lateinit var scriptButton: Button
    lateinit var emailButton: Button
    lateinit var advanceButton: Button
    /**
     * Set only when "jsonStr" parses; it stays null otherwise, and nothing else in this class
     * reads it back.
     */
    var json: JSONObject? = null

    // The developer key of the app's Google project for the YouTube player
    val youtubeKey = "YOUTUBE_API_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_video)

        titleText = findViewById<TextView>(R.id.title_TV)
        timeText = findViewById<TextView>(R.id.time_TV)
        descriptionText = findViewById<TextView>(R.id.description_TV)
        objectiveText = findViewById<TextView>(R.id.objective_TV)
        youtubePlayer = findViewById<YouTubePlayerView>(R.id.youtubePlayer_TV)
        thumbImage = findViewById<ImageView>(R.id.thumbImage_TV)
        docsLayout = findViewById<LinearLayout>(R.id.docsLayout_TV)
        scriptButton = findViewById<Button>(R.id.scriptButton_TV)
        emailButton = findViewById<Button>(R.id.emailButton_TV)
        advanceButton = findViewById<Button>(R.id.advanceButton_TV)

        // Wired before parsing, so the advance flow works even when the guide fails to load.
        advanceButton.setOnClickListener { goToAdvance() }

        if (intent.hasExtra("title")) {
            titleText.text = intent.getStringExtra("title")
        }

        // introScreen may pass "", which leaves json null and the guide's views hidden
        try {
            // A missing extra or malformed text throws here; an exception inside showGuide is
            // caught as well, so any views it had already filled keep their values.
            json = JSONObject(intent.getStringExtra("jsonStr"))
            showGuide(json!!)
        } catch (ex: Exception) {
            Log.e("My App", "Could not parse guide JSON: ${ex.localizedMessage}")
        }
    }

    /**
     * Reads every key with the opt getters, so an absent key gives "" or null instead of throwing,
     * and each section is shown only when its data is present.
     */
    fun showGuide(guide: JSONObject) {
        // optString returns "" for a missing key, which leaves that text view blank.
        timeText.text = guide.optString("guideTime")
        descriptionText.text = guide.optString("description")
        objectiveText.text = guide.optString("objective")

        // The video id is the part after "v=" up to the next "&" (or after the last "/") of the
        // URL, as in trainingGuidesMenu
        val videoUrl = guide.optString("videoUrl")
        if (videoUrl != "") {
            var videoId = videoUrl.split("/").last()
            if (videoId.contains("=")) {
                videoId = videoId.split("v=").last().split("&").first()
            }
            youtubePlayer.visibility = View.VISIBLE
            youtubePlayer.initialize(youtubeKey, object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
                    // A restored player already has its video, so it is cued only on a fresh
                    // start; cueVideo loads the video without playing it.
                    if (!wasRestored) {
                        player.cueVideo(videoId)
                    }
                }
            })
        } else {
            val thumbUrl = guide.optString("thumbUrl")
            thumbImage.visibility = View.VISIBLE
            // With no thumbnail URL the bundled logo is loaded directly; otherwise the logo is
            // only a placeholder while the remote image loads.
            if (thumbUrl == "") {
                Picasso.with(this).load(R.drawable.ap_green_logo).into(thumbImage)
            } else {
                Picasso.with(this).load(thumbUrl).placeholder(R.drawable.ap_green_logo).into(thumbImage)
            }
        }

        // One button per attached document, opened in webview as a PDF
        val attachedDocs = guide.optJSONArray("attachedDocs")
        // The email button is tied to this check because the email sends these same documents; the
        // template name is read from the guide when the button is clicked.
        if (attachedDocs != null && attachedDocs.length() > 0) {
            for (i in 0 .. (attachedDocs.length() - 1)) {
                val doc = attachedDocs.getJSONObject(i)
                val docButton = Button(this)
                docButton.text = doc.optString("docName")
                // Each listener captures its own doc, so the button for document i opens the URL
                // of document i.
                docButton.setOnClickListener {
                    val pdf = Intent(this, webview::class.java)
                    pdf.putExtra("pdf", true)
                    pdf.putExtra("url", doc.optString("docUrl"))
                    startActivity(pdf)
                }
                docsLayout.addView(docButton)
            }
            emailButton.visibility = View.VISIBLE
            emailButton.setOnClickListener { emailAttachedDocs(guide.optString("mandrillTemplateName")) }
        }

        // Placeholder scripts have an empty first action, which scripts cannot show
        val scriptJson = guide.optJSONObject("scriptJson")
        val actionOrder = scriptJson?.optJSONArray("actionOrder")
        // optString(0) also returns "" when the array is empty, so an empty actionOrder keeps the
        // button hidden as well.
        if (scriptJson != null && actionOrder != null && actionOrder.optString(0) != "") {
            scriptButton.visibility = View.VISIBLE
            scriptButton.setOnClickListener {
                val script = Intent(this, scripts::class.java)
                // The key is "scriptJSON" here, not "jsonStr" as this screen receives.
                script.putExtra("scriptJSON", scriptJson.toString())
                startActivity(script)
            }
        }
    }

    /**
     * Posts the stored email and the guide's template name to "email_attached_docs". Success is
     * checked first, so a successful reply wins even if the network drops later, and connectivity
     * is checked before "server error", so an offline device gets the internet message.
     */
    fun emailAttachedDocs(templateName: String) {
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val email = sharedPref.getString("email", "")
        val authKey = sharedPref.getString("authKey", null)
        val paramDict = mapOf("email" to email, "mandrillTemplateName" to templateName)

        HTTPRequest().post_to_server(null, paramDict, authKey, "email_attached_docs", youtubeActivity = this) { responseJSON ->
            val cm = getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

            if (responseJSON.optString("msg") == "success") {
                alert("We have sent the documents to $email.\n\nIf you do not see the email, please check your spam folder.",
                        "Check your email", TrainingVideoEmailAttachedDocsClosure1x1).show()
            }
            else if (activeNetwork == null) {
                alert("It looks like you are not connected to the internet.  Please check your connection and try again.",
                        "No Internet Connection", TrainingVideoEmailAttachedDocsClosure1x2).show()
            }
            else if (responseJSON.optString("msg") == "server error") {
                alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try again later.",
                        "Server Error", TrainingVideoEmailAttachedDocsClosure1x3).show()
            }
            else {
                // Any other msg, including "" when the reply has none, is shown verbatim under the
                // generic text.
                alert("There was an error sending your documents.\n\n${responseJSON.optString("msg")}",
                        "Could Not Send Documents", TrainingVideoEmailAttachedDocsClosure1x4).show()
            }
        }
    }

    /**
     * Checks run in order and the first failure decides: an unverified email, then missing
     * personal fields (setupWizard2), then missing brokerage fields or uploads (setupWizard3). A
     * verified user with no cell number and no brokerage goes to setupWizard2, not setupWizard3.
     */
    internal fun goToAdvance() {
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val homeAddress = sharedPref.getString("homeAddress", "")
        val city = sharedPref.getString("city", "")
        val state = sharedPref.getString("state", "")
        val zipCode = sharedPref.getString("zipCode", "")
        val cell = sharedPref.getString("cellPhone", "")
        val licenseNum = sharedPref.getString("licenseNum", "")
        val yearLicensed = sharedPref.getString("yearLicensed", "")
        val brokerage = sharedPref.getString("brokerage", "")
        val brokerName = sharedPref.getString("brokerName", "")
        val brokerEmail = sharedPref.getString("brokerEmail", "")
        val brokerPhone = sharedPref.getString("brokerPhone", "")
        val hasDriversLicensePic = sharedPref.getBoolean("hasDriversLicensePic", false)
        val hasBankingInfo = sharedPref.getBoolean("hasBankingInfo", false)
        val emailVerified = sharedPref.getBoolean("emailVerified", false)

        // No screen is opened here; checkIfVerified asks the server first.
        if (!emailVerified) {
            this.checkIfVerified()
        }
        else if (licenseNum == "" || yearLicensed == "" || homeAddress == ""
                || city == "" || state == "" || zipCode == "" || cell == "") {
            startActivity(Intent(this, setupWizard2::class.java))
        }
        else if (brokerage == "" || brokerName == "" || brokerEmail == ""
                || brokerPhone == "" || !hasDriversLicensePic || !hasBankingInfo) {
            startActivity(Intent(this, setupWizard3::class.java))
        }
        else {
            // An empty pendingOrListing is taken to mean no application was started.
            val advApp = AdvanceApplication().openExistingApplication(applicationContext)

            if (advApp.pendingOrListing == "") {
                this.goToListingPending()
            }
            else {
                alert("You have already started a ${advApp.pendingOrListing} Application.  Would you like to continue with this application, or start a new application?",
                        "Complete Existing Application?", TrainingVideoGoToAdvanceClosure(this, advApp)).show()
            }
        }
    }

    internal fun goToListingPending() {
        val advance = Intent(this, listingOrPending::class.java)
        startActivity(advance)
    }

    /**
     * Resumes at the first unfinished step. With pendingOrListing "Listing", amountRequested 5000
     * and hasTakenContractPhotos false, it opens contractPages; an amount of 0 counts as not yet
     * chosen.
     */
    internal fun continueApplication(advApp: AdvanceApplication) {
        if (advApp.pendingOrListing == "") {
            startActivity(Intent(this, listingOrPending::class.java))
        }
        else if (advApp.amountRequested == 0) {
            startActivity(Intent(this, advance_amount::class.java))
        }
        else if (!advApp.hasTakenContractPhotos) {
            startActivity(Intent(this, contractPages::class.java))
        }
        else {
            startActivity(Intent(this, advance_application::class.java))
        }
    }

    private fun checkIfVerified() {
        // Shared between the delayed check and the lookup callback
        val timerExpired = AtomicReference<Boolean?>(false)

        // The 1.5 s timer is posted before the request is sent, so both start from the same moment
        // and share timerExpired.
        Handler().postDelayed(TrainingVideoCheckIfVerifiedClosure(this, timerExpired), 1500)

        this.verificationLookup(TrainingVideoCheckIfVerifiedClosure2(this, timerExpired))
    }

    /**
     * Sends the stored email to "check_email_verification"; the reply, together with the
     * preferences and the completion handler, goes to TrainingVideoVerificationLookup1.
     */
    private fun verificationLookup(completionHandler: (Boolean) -> Unit) {
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        var email = sharedPref.getString("email", "")

        // With no confirmed email stored, the temporary one entered at sign-up is checked instead.
        if (email == "") {
            email = sharedPref.getString("tempEmail", "")
        }

        val authKey = sharedPref.getString("authKey", null)
        val paramDict = mapOf("email" to email)

        HTTPRequest().post_to_server(null, paramDict, authKey, "check_email_verification", youtubeActivity = this,
                completionHandler = TrainingVideoVerificationLookup1(sharedPref, completionHandler))
    }

    /**
     * Any msg other than "success" or "server error", including an empty one, shows the generic
     * verification error.
     */
    internal fun resendVerificationEmail() {
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val email = sharedPref.getString("email", "")
        val paramDict = mapOf("email" to email)
        val authKey = sharedPref.getString("authKey", null)

        HTTPRequest().post_to_server(null, paramDict, authKey, "resend_verification", youtubeActivity = this) { responseJSON ->
            if (responseJSON.optString("msg") == "success") {
                this.showAlert("verify")
            }
            else if (responseJSON.optString("msg") == "server error") {
                this.showAlert("server_error")
            }
            else {
                this.showAlert("verification_error")
            }
        }
    }

    /**
     * An unknown msg shows nothing; for "server_error" the network is checked when the alert is
     * shown, so offline and server failures get different messages.
     */
    private fun showAlert(msg: String) {
        if (msg == "verify") {
            alert("We have sent you a message to verify your email.\n\nPlease click the link in the email to proceed.\n\nIf you do not see the email, please check your spam folder.",
                    "Check your email", TrainingVideoShowAlertClosure).show()
        }
        else if (msg == "server_error") {
            val cm = getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (cm.activeNetworkInfo == null) {
                alert("It looks like you are not connected to the internet.  Please check your connection and try again.", "No Internet Connection", TrainingVideoShowAlert2).show()
            } else {
                alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error", TrainingVideoShowAlert3).show()
            }
        }
        else if (msg == "verification_error") {
            alert("There was an error sending your verification email.\n\nPlease check your internet connection and try again.", "Error Sending Verification", TrainingVideoShowAlert4).show()
        }
    }
}
