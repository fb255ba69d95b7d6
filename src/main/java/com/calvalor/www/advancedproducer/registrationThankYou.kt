/*
 * Shows the thank-you screen after registration and records in private shared preferences that the
 * user is signed in. A View-taking handler, the signature that layout onClick attributes use, then
 * opens trainingOrAdvance.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics

class registrationThankYou : AppCompatActivity() {

    /**
     * lateinit: this is assigned in onCreate, and reading it before then throws.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_thank_you)

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Write to shared preferences that user is now registered.
        val sharedPref = getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so later reads of signedIn already see true.
        with (sharedPref.edit()) {
            putBoolean("signedIn", true)
            apply()
        }

    }

    // go to the training-or-advance screen
    fun goToTrainingOrAdvance(view: View){
        // No finish() follows, so this screen stays on the back stack under trainingOrAdvance.
        startActivity(Intent(this, trainingOrAdvance::class.java))
    }

}
