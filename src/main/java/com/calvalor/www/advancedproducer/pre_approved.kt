/*
 * Screen shown after pre-approval. On creation it deletes files whose names contain contract from
 * the AC_Cam folder in app storage, calls saveApplication on a new AdvanceApplication, and wires
 * up the top bar. The back arrow, the logo and the phone's back key all go through
 * preApprovedDone, which starts trainingOrAdvance in a fresh task; the menu button opens the
 * drawer.
 */
package com.calvalor.www.advancedproducer

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageButton

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

@Suppress("MoveLambdaOutsideParentheses")
class pre_approved : NavBaseActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var navBack : ImageButton
    lateinit var navLogo : ImageButton
    lateinit var navMenu : ImageButton

    // If the user presses the back option on their phone; this will perform like topleft back arrow.
    override fun onBackPressed() {
        preApprovedDone(navBack)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_approved)

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Clean up the stored files (if any) for contract stuff
        val mediaStorageDir = File(applicationContext.getFilesDir(), "AC_Cam")
                // File.length() returns 0 when AC_Cam does not exist, so the scan is skipped in
                // that case.
                if (mediaStorageDir.length() > 0) {
                    // Only names containing contract are removed; other files in AC_Cam stay.
                    for (file in mediaStorageDir.listFiles()!!) {
                        if (file.name.contains("contract")) {
                            file.delete()
                        }
                    }
                }


        AdvanceApplication().saveApplication(applicationContext)


        // Navigation Bar buttons
        navBack = findViewById<ConstraintLayout>(R.id.topBar_PA).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_PA).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_PA).findViewById<ImageButton>(R.id.rightButton_TBD)

        navBack.setOnClickListener{
            preApprovedDone(navBack)
        }

        navLogo.setOnClickListener{
            preApprovedDone(navLogo)
        }

        navMenu.setOnClickListener{
            openDrawer()
        }

    }


    fun preApprovedDone(view : View){

        val intent = Intent(this, trainingOrAdvance::class.java)
        // NEW_TASK together with CLEAR_TASK discards every activity in the current task, including
        // this one, so pressing back from trainingOrAdvance does not return here.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }


}
