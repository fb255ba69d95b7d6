/*
 * Lets the user supply bank details either from a photo of a voided check or by manual entry, and
 * marks whichever route already holds data. onResume reads the stored bank fields from shared
 * preferences and looks for saved check images in the app's files directory, then sets the two
 * checkmarks. goToVoidedCheck and goToManual each close this screen and then open the chosen next
 * one. The marks are recomputed on every resume, so coming back to this screen reflects any photo
 * or entries saved since.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

class bankInfoPhotoOrManual : AppCompatActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Set to true only when the photo mark is shown in onResume, and never reset to false in this
     * class.
     */
    var hasPreview =      false
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton
    lateinit var manualCheckmark: TextView
    lateinit var vcCheckmark: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_info_photo_or_manual)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        manualCheckmark = findViewById(R.id.manualCheckmark_BIPM)
        vcCheckmark     = findViewById(R.id.vcCheckmark_BIPM)

    }

    override fun onResume() {
        super.onResume()


        // The top bar's three buttons are looked up again and rebound on every resume, all from
        // the same container.
        navBack  = findViewById<ConstraintLayout>(R.id.topBar_BIPM).findViewById(R.id.leftButton_TBD)
        navLogo  = findViewById<ConstraintLayout>(R.id.topBar_BIPM).findViewById(R.id.logoButton_TBD)
        navMenu  = findViewById<ConstraintLayout>(R.id.topBar_BIPM).findViewById(R.id.rightButton_TBD)

        navMenu.visibility = View.GONE
        navBack.setOnClickListener {finish()}

        // check for existing voided check
        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")
        val checkFile       = File(mediaStorageDir.path + File.separator + "check_1.jpg")
        val newCheckFile    = File(mediaStorageDir.path + File.separator + "check_0.jpg")

        val sharedPref = getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)


        var hasBankingInfo       = sharedPref.getBoolean("hasBankingInfo",           false)
        var nameOnAcct           = sharedPref.getString ("nameOnBankAcct",           "")
        var routingNum           = sharedPref.getString ("bankRoutingNum" ,          "")
        var accountNum           = sharedPref.getString ("bankAcctNum",              "")
        var newNameOnAcct        = sharedPref.getString ("newNameOnBankAcct",        "")
        var newRoutingNum        = sharedPref.getString ("newBankRoutingNum",        "")
        var newAccountNum        = sharedPref.getString ("newBankAcctNum",           "")

        // If a key is missing, getString returns the empty-string default, so missing keys count
        // as empty here.
        if (!hasBankingInfo && !newCheckFile.exists() && !checkFile.exists() &&
                newNameOnAcct == "" && newAccountNum == "" && newRoutingNum == "" &&
                nameOnAcct    == "" && accountNum    == "" && routingNum    == "") {
            vcCheckmark.visibility      = View.GONE
            manualCheckmark.visibility  = View.GONE
        } else if (newNameOnAcct == "" && newAccountNum == "" && newRoutingNum == "" &&
                nameOnAcct    == "" && accountNum    == "" && routingNum    == "") {
            // This branch is reached when the flag or either image is present but all six strings
            // are empty, for example when only check_0.jpg exists.
            vcCheckmark.visibility     = View.VISIBLE
            manualCheckmark.visibility = View.GONE
            hasPreview  = true
        } else {
            // Any non-empty current or new field shows the manual mark, even if a check photo also
            // exists.
            vcCheckmark.visibility       = View.GONE
            manualCheckmark.visibility   = View.VISIBLE
        }
    }

    fun goToVoidedCheck(view: View) {

        val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")
        val checkFile       = File(mediaStorageDir.path + File.separator + "check_1.jpg")
        val newCheckFile    = File(mediaStorageDir.path + File.separator + "check_0.jpg")

        // If neither image exists, the camera opens in check mode. Otherwise, the review screen
        // opens.
        if(!checkFile.exists() && !newCheckFile.exists()) {
            val camera = Intent(this, cameraView::class.java)
            camera.putExtra("camType", "check")
            // finish() removes this screen from the back stack, so pressing back on the next
            // screen does not return here.
            finish()
            startActivity(camera)
        } else {
            val preview = Intent(this,  review_photo::class.java)
            preview.putExtra("camType",     "check")
            preview.putExtra("photoNumber", 1)
            // When both images exist, check_0.jpg is the one previewed.
            if (newCheckFile.exists()) {
                preview.putExtra("file",  "check_0.jpg")
            } else {
                preview.putExtra("file",  "check_1.jpg")
            }
            finish()
            startActivity(preview)
        }
    }

    fun goToManual(view: View) {
        // This always opens manual entry, whatever data is already stored.
        var mbi = Intent(this, manualBankInfo::class.java)
        finish()
        startActivity(mbi)
    }
}
