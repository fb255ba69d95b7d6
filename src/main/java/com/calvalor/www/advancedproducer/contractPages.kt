/*
 * Shows a grid of fifteen contract page thumbnails, sends the advance application to the server,
 * and moves on to the application form once photos exist and the send has finished. Each resume
 * rebuilds the grid from the photo files in AC_Cam, reloads the saved AdvanceApplication, and
 * starts create_application if it has changed. The flags sendingApp and next coordinate the
 * background request with the Next button: whichever finishes last calls goToApplication. Tapping
 * a page opens either the camera or the photo review screen for that page number.
 */
package com.calvalor.www.advancedproducer

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import java.io.File

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.okButton
import org.jetbrains.anko.sdk25.coroutines.onClick

import org.json.JSONObject

class contractPages : NavBaseActivity() {

    //Navigation Buttons
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton

    //View Variables
    lateinit var contractPagesLayout: GridLayout

    //Create Application Variables
    var amount: Int = 0
    var pendingOrListing: String = "Pending"
    var promoCode: String = ""
    var decideToGetAdvance: String = ""
    /**
     * Loaded in onResume, so every method below that reads it assumes onResume has run first.
     */
    lateinit var advApp: AdvanceApplication
    var appKey: String = ""

    /**
     * Holds the server's msg when it is not "success"; an empty string means no failure has been
     * recorded. Each new create_application request clears it.
     */
    var applicationFailed: String = ""
    /**
     * Only set while waiting on the server after Next; it is dismissed in onPause and onDestroy,
     * so starting the next screen also closes it.
     */
    var dialog: ProgressDialog? = null

    /**
     * Set by the Next button so the create_application callback knows to continue to the
     * application once it returns.
     */
    var next: Boolean = false
    /**
     * True while a create_application request is outstanding; Next checks it to decide between
     * waiting and going on at once.
     */
    var sendingApp: Boolean = false

    /**
     * super already finishes this activity; back() then opens the amount screen again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        back()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_pages)
        navBack = findViewById<ConstraintLayout>(R.id.topBar_CP).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_CP).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_CP).findViewById<ImageButton>(R.id.rightButton_TBD)

        navBack.setOnClickListener { back() }
        navLogo.setOnClickListener { goHome() }

        navMenu.setOnClickListener { callCalvaLor() }
        navMenu.setImageResource(R.drawable.phone_call_image)

        contractPagesLayout = findViewById<GridLayout>(R.id.contractPageLayout_CP)
        // Fifteen pages in three columns fill five rows of the grid.
        contractPagesLayout.columnCount = 3
        contractPagesLayout.rowCount = 17

    }

    override fun onResume() {
        super.onResume()
        // The grid is rebuilt on every resume so pages photographed on the camera screen show
        // their new thumbnails.
        setupContractPages()

        Log.d("STARTed", "Contract Pages")
        // Reloaded on each resume, so this screen works from the saved copy and not one kept in
        // memory.
        advApp = AdvanceApplication().openExistingApplication(applicationContext)

        // Only a changed application is sent again; otherwise there is nothing pending, so Next
        // may continue at once.
        if (advApp.createAppHasChanged == true) {
            // A request still waiting for its reply is not sent again; that reply stores the key.
            if (!sendingApp) createApplication()
        } else {
            sendingApp = false
        }
        // The flag is cleared on return here and set again in goToApplication, so it is true only
        // after passing through this screen.
        if (advApp.hasTakenContractPhotos) {
            advApp.hasTakenContractPhotos = false
        }

        advApp.saveApplication(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Fills in email and Branch referral data, saves locally, then posts the application; the
     * reply either stores the server appKey or records the failure message.
     */
    fun createApplication() {

        sendingApp = true
        applicationFailed = ""
        val sharedPref = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)

        val email: String = sharedPref.getString("email", "")
        val authKey: String? = sharedPref.getString("authKey", null)
        // The Branch SDK's latest referring parameters, stored both as raw JSON and as the
        // campaign title.
        val branchReferringParams: JSONObject = io.branch.referral.Branch.getInstance().latestReferringParams
        var branchCampaign = ""
        // The backslash stops Kotlin string templating, so the key is looked up with a literal
        // dollar sign.
        if (branchReferringParams.has("\$marketing_title")) {
            branchCampaign = branchReferringParams.get("\$marketing_title") as String
        }

        advApp.email = email
        advApp.branchReferringParams = branchReferringParams.toString()
        advApp.branchCampaign = branchCampaign
        advApp.saveApplication(applicationContext)

        val map = mapOf(
            "appKey" to advApp.appKey,
            "amountRequested" to advApp.amountRequested.toString(),
            "pendingOrListing" to advApp.pendingOrListing,
            "promoCode" to advApp.promoCode,
            "decideToGetAdvance" to advApp.decideToGetAdvance,
            "email" to email,
            "branchReferringParams" to branchReferringParams.toString(),
            "branchCampaign" to branchCampaign
        )

        Log.d("Create Application", "Contract Pages Create Application")

        // The result arrives in the lambda; sendingApp stays true until it runs.
        HTTPRequest().post_to_server(
            this,
            map,
            authKey,
            "create_application",
            null
        ) { responseJSON: JSONObject ->
            Log.d("responseJSON appKey", responseJSON.toString())
            // Clearing createAppHasChanged on success stops onResume from sending the same
            // application again.
            if (responseJSON.get("msg") == "success") {
                appKey = responseJSON.get("appKey") as String
                advApp.appKey = appKey
                advApp.createAppHasChanged = false
                advApp.saveApplication(applicationContext)
            } else {
                applicationFailed = responseJSON.get("msg") as String
            }
            // If Next was already pressed, the reply is what moves the user on; otherwise Next
            // will do it later.
            sendingApp = false
            if (next) {
                goToApplication()
            }
        }
    }

    /**
     * Visually fills the gridlayout with contract pages
     */
    fun setupContractPages() {
        // Removing old views first keeps repeated resumes from adding duplicate pages.
        contractPagesLayout.removeAllViews()
        // i runs 0 to 14, while files, drawables and camera numbers use i + 1, giving pages 1 to
        // 15.
        for (i in 0..14) {
            val contractPageBackLayout = RelativeLayout(this)

            val contractPageImage = ImageView(this)
            val contractPageButton = Button(this)
            contractPageButton.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.clear))

            // A transparent button over each image captures taps for that page.
            contractPageButton.onClick {
                    goToCamera(i+1)
            }

            val directory = applicationContext.filesDir
            val root = File(directory, "AC_Cam")
            val picFile = File(root.path + File.separator + "contract_" + (i + 1) + ".jpg")
            if (picFile.exists()) {
                val bmOptions = BitmapFactory.Options()
                // Decodes at one sixteenth of the width and height, so a 4000 by 3000 photo
                // becomes 250 by 187 pixels.
                bmOptions.inSampleSize = 16
                var thumbnail = BitmapFactory.decodeFile(picFile.absolutePath, bmOptions)
                val matrix = Matrix()
                // Each stored photo is turned 90 degrees before being shown as a thumbnail.
                matrix.postRotate(90f)
                thumbnail = Bitmap.createBitmap(
                    thumbnail,
                    0,
                    0,
                    thumbnail.width,
                    thumbnail.height,
                    matrix,
                    false
                )
                contractPageImage.setImageBitmap(thumbnail)
            } else {
                // Pages without a photo show the drawable named p1 to p15.
                val placeholderId = resources.getIdentifier("p" + (i + 1), "drawable", packageName)
                contractPageImage.setBackgroundResource(placeholderId)
            }
            contractPageBackLayout.addView(contractPageImage)
            contractPageBackLayout.addView(contractPageButton)
            contractPagesLayout.addView(contractPageBackLayout)
            // Sizing is posted so it runs after layout, when the grid has a real width; before
            // that getWidth returns 0.
            contractPageButton.post {
                // Four page widths per row leave room for margins around three columns: a 1000
                // pixel grid gives pages 250 wide.
                val contractPageWidth: Int = ((contractPagesLayout.getWidth()) / 4.0).toInt()
                // With width 250 the height is 323 after truncation, and each margin below is 250
                // / 6 = 41.
                val contractPageHeight = (contractPageWidth * 1.2941176470588236)
                val rp = RelativeLayout.LayoutParams(contractPageWidth, contractPageHeight.toInt())
                rp.height = contractPageHeight.toInt()
                rp.width = contractPageWidth

                val gl = GridLayout.LayoutParams()
                gl.height = contractPageHeight.toInt()
                gl.width = contractPageWidth
                gl.setMargins(
                    contractPageWidth / 6,
                    contractPageWidth / 6,
                    contractPageWidth / 6,
                    contractPageWidth / 6
                )
                contractPageBackLayout.setLayoutParams(gl) //causes layout update
                contractPageImage.setLayoutParams(rp) //causes layout update
                contractPageButton.setLayoutParams(rp) //causes layout update
            }
        }
    }

    /**
     * A page that already has a file goes to review; otherwise the camera opens for that number.
     */
    fun goToCamera(picNumber: Int) {
        var directory = applicationContext.filesDir
        var root = File(directory, "AC_Cam")
        var picFile = File(root.path + File.separator + "contract_" + picNumber + ".jpg")

        // Any contract_0 file is removed before each capture, so no leftover file with that number
        // remains.
        var contractPage0 = File(root.path + File.separator + "contract_" + "0" + ".jpg")

        if (contractPage0.exists()){
            contractPage0.delete()
        }

        if (picFile.exists()) {
            var reviewPhoto = Intent(this, review_photo::class.java)
            reviewPhoto.putExtra("camType", "contract")
            reviewPhoto.putExtra("photoNumber", (picNumber))
            reviewPhoto.putExtra("file", "contract_" + picNumber + ".jpg")
            startActivity(reviewPhoto)
        } else {
            var camIntent = Intent(this, cameraView::class.java)
            camIntent.putExtra("camType", "contract")
            camIntent.putExtra("photoNumber", (picNumber))
            startActivity(camIntent)
        }
    }

    fun goHome() {
        var home = Intent(this, trainingOrAdvance::class.java)
        // Clearing the task makes the home screen the only activity left.
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(home)
    }

    fun goToAccount() {
        val myAcct = Intent(this, my_account::class.java)
        startActivity(myAcct)
    }

    /**
     * Requires at least one contract photo; then either waits on the pending request behind a
     * dialog or continues at once.
     */
    fun next(view: View) {
        var filesFound = false
        val directory = applicationContext.filesDir
        val root = File(directory, "AC_Cam")
        // contract_0 is deleted first so it cannot count as a page photo.
        val picFile = File(root.path + File.separator + "contract_" + 0 + ".jpg")
        if (picFile.exists()){
            picFile.delete()
        }
        // Any file whose name contains "contract" counts, so a single page photo is enough to
        // continue.
        if (root.length() > 0) {
            for (childFile in root.listFiles()) {
                if (childFile.name.contains("contract")) {
                    filesFound = true
                }
            }
        }

        if (!filesFound) {
            alert("Please take pictures of the pages of your contract.", "Missing Contract Photos", { okButton { } }).show()
        } else {
            next = true
            // The dialog cannot be cancelled, so the user waits until the callback calls
            // goToApplication.
            if (sendingApp) {
                dialog = indeterminateProgressDialog(
                    message = "We are creating your application.  Please do not close the app.",
                    title = "Creating Application"
                )
                dialog!!.show()

                dialog!!.setCancelable(false)
            } else {
                goToApplication()
            }
        }
    }

    /**
     * The activity finishes before the amount screen starts, so this screen is not left on the
     * back stack.
     */
    fun back() {
        finish()
        var advanceAm = Intent(this, advance_amount::class.java)
        startActivity(advanceAm)
    }

    /**
     * Reached either from Next or from the create_application callback, whichever happens last.
     */
    fun goToApplication() {
        if (applicationFailed != "") {
            var title  = "No Internet Connection"
            var message = "There was an error creating your Advance Application.  Please check your internet connection and try again."
            // Only the message "server error" gets its own wording; any other failure is shown as
            // a connection problem.
            if (applicationFailed == "server error") {
                title = "Error Creating Application"
                message = "There was a problem with our severs while creating your Advance Application.  Please try again later."
            }
            // OK leads back to the amount screen, and the dialog cannot be cancelled, so the user
            // must choose it.
            alert (message, title, { okButton { back() } }).show().setCancelable(false)
        } else {
            // Saved before leaving so the next onResume sees the flag and clears it.
            advApp.hasTakenContractPhotos = true
            advApp.saveApplication(applicationContext)
            val advanceApplication = Intent(this, advance_application::class.java)
            startActivity(advanceApplication)
        }
    }

}
