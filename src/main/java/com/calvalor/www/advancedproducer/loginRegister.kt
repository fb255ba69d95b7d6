/*
 * Shows the entry screen, where two buttons open the login or register activity. Every time the
 * screen is created it also saves the current Firebase messaging token to shared preferences under
 * fcmToken. onCreate must run first, because it binds the lateinit buttons and attaches their
 * click handlers before login() or register() can fire.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.uxcam.UXCam

import org.jetbrains.anko.sdk25.coroutines.onClick

class loginRegister : AppCompatActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var loginButton : Button
    lateinit var registerButton: Button

    /**
     * Because super is not called, the default finish never happens, so pressing back leaves this
     * screen open.
     */
    override fun onBackPressed() {
        //back navigation is disabled on this screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_register)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        UXCam.startWithKey("UXCAM_APP_KEY");


        loginButton = this.findViewById<Button>(R.id.loginButton_LR)
        registerButton = this.findViewById<Button>(R.id.registerButton_LR)

        // Each click starts a new activity on top of this one without finishing it.
        loginButton.onClick { login() }
        registerButton.onClick { register() }

        //get the Firebase instance ID token
        val token = FirebaseInstanceId.getInstance().token

        //store the token in shared preferences
        val sharedPref = getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
        // Other screens that read fcmToken must use the same file name
        // from PublicValues.
        val editor = sharedPref.edit()
        editor.putString("fcmToken", token)
        // apply writes in the background, so onCreate does not wait for the disk.
        editor.apply()

    }

    fun login() {

        val loginIntent = Intent(this, login::class.java)
        startActivity(loginIntent)

    }

    fun register() {

        val registerIntent = Intent(this, register::class.java)
        startActivity(registerIntent)

    }
}
