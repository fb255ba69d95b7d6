/*
 * Shows a support contact form that checks the subject and message are non-empty, then posts them
 * to the server as a send_support_ticket request with the stored authKey. The top bar's three
 * buttons close the screen, go home or open the drawer. The submit button is disabled while the
 * request runs, and the reply goes to ContactFormSendMessageCallback along with that button.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import com.google.firebase.analytics.FirebaseAnalytics
import org.jetbrains.anko.alert

class contactForm : NavBaseActivity() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var editSubject: EditText
    lateinit var editMessage: EditText
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_form)

        // Obtain the FirebaseAnalytics instance:
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        editSubject = findViewById(R.id.editSubject_CF)
        editMessage = findViewById(R.id.editMessage_CF)

        // Each nav button is searched for only inside the topBar_CF layout, not the whole window.
        navBack = findViewById<ConstraintLayout>(R.id.topBar_CF).findViewById(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_CF).findViewById(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_CF).findViewById(R.id.rightButton_TBD)

        navBack.setOnClickListener { finish() }
        navLogo.setOnClickListener { goHome() }
        navMenu.setOnClickListener { openDrawer() }
    }

    fun back(view: View) {
        finish()
    }

    fun goHome() {
        val home = Intent(this, trainingOrAdvance::class.java)
        // CLEAR_TASK with NEW_TASK empties the back stack, so pressing Back in trainingOrAdvance
        // does not return to this form.
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(home)
    }

    fun goToAccount() {
        val myAccount = Intent(this, my_account::class.java)
        startActivity(myAccount)
    }

    fun sendMessage(view: View) {
        val subject = editSubject.text.toString()
        val message = editMessage.text.toString()

        // Only an exactly empty field is rejected, so a subject of only spaces passes. The subject
        // is checked first, so if both fields are empty only the subject alert shows.
        if (subject == "") {
            alert("Please enter a subject for your message.", "Enter Subject") {
                positiveButton("Okay") {}
            }.show()
        } else if (message == "") {
            alert("Please enter a message.", "Enter Message") {
                positiveButton("Okay") {}
            }.show()
        } else {
            val sharedPref = getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
            val params = mapOf("subject" to subject,
                               "message" to message)
            // The button is greyed, relabelled and disabled before posting so repeated taps cannot
            // send duplicate tickets. The view must be a Button, or the cast throws.
            view.setBackgroundResource(R.drawable.inactive_submit_button)
            (view as Button).text = "...sending message..."
            view.isEnabled = false

            // authKey is null when none was saved, and it is passed on as is.
            val authKey = sharedPref.getString("authKey",null)
            HTTPRequest().post_to_server(this, params, authKey, "send_support_ticket", null) { ContactFormSendMessageCallback(this, view).invoke(it) }
        }

    }
}
