/*
 * Lets the user choose whether a new advance is for a listing or a pending sale, records that
 * choice in the saved AdvanceApplication, and then opens the advance-amount screen. The top bar
 * reuses shared button ids inside topBar_LOP: left goes back, the logo goes home, and right calls
 * callCalvaLor with a phone icon. Back and home both restart trainingOrAdvance as the
 * only activity in a new task.
 */
package com.calvalor.www.advancedproducer

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageButton
import com.google.firebase.analytics.FirebaseAnalytics

class listingOrPending : NavBaseActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton

    override fun onBackPressed() {
        super.onBackPressed()
        // super finishes this activity first; back() then starts trainingOrAdvance in a cleared
        // task, so system back and the nav back button end on the same screen.
        this.back()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_or_pending)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        //initialize nav bar buttons
        navBack = findViewById<ConstraintLayout>(R.id.topBar_LOP).findViewById(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_LOP).findViewById(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_LOP).findViewById(R.id.rightButton_TBD)

        //setup nav bar button onClick listeners
        navBack.setOnClickListener { back() }
        navLogo.setOnClickListener { goHome() }
        navMenu.setOnClickListener { callCalvaLor() }
        //setup nav bar images
        navMenu.setImageResource(R.drawable.phone_call_image)
    }

    /**
     * Opens my_account on top of this screen without clearing the back stack.
     */
    fun goToAccount() {
        val myAccount = Intent(this, my_account::class.java)
        startActivity(myAccount)
    }

    fun goHome() {
        val home = Intent(this, trainingOrAdvance::class.java)
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so the user cannot press back
        // from home into this flow.
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(home)
    }

    fun goToListing(view: View) {
        var advApp = AdvanceApplication().openExistingApplication(applicationContext)

        // A saved application of a different or empty type is replaced by a fresh one, discarding
        // its earlier data; one already marked Listing is kept so the user resumes it. Only the
        // fresh one is flagged as changed and saved.
        if (advApp.pendingOrListing != "Listing") {
            advApp = AdvanceApplication()
            advApp.pendingOrListing = "Listing"
            advApp.setCreateAppHasChanged(true)
            advApp.saveApplication(applicationContext)
        }

        val advance = Intent(this, advance_amount::class.java)
        startActivity(advance)
    }

    fun goToPending(view: View) {
        var advApp = AdvanceApplication().openExistingApplication(applicationContext)

        // Same rule as goToListing with "Pending"; both choices then open advance_amount.
        if (advApp.pendingOrListing != "Pending") {
            advApp = AdvanceApplication()
            advApp.pendingOrListing = "Pending"
            advApp.setCreateAppHasChanged(true)
            advApp.saveApplication(applicationContext)
        }

        val advance = Intent(this, advance_amount::class.java)
        startActivity(advance)
    }

    fun back() {
        val toa = Intent(this, trainingOrAdvance::class.java)
        toa.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(toa)
    }
}
