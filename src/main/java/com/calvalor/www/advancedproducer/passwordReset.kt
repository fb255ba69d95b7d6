/*
 * Lets a user set a new password using a key carried in the intent that opened this screen.
 * onCreate stores the key and, if none arrived, shows an alert that leads back to login.
 * resetPassword checks both fields, locks the button, and posts the password with the key to the
 * server under "reset_password". On "success" it confirms and sends the user to login. Any other
 * reply goes through showAlert and re-enables the button. goToLogin clears the task, so this
 * screen cannot be reached again with Back.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.google.firebase.analytics.FirebaseAnalytics

import org.jetbrains.anko.alert
import org.json.JSONObject

class passwordReset : AppCompatActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    lateinit var editPassword: EditText
    lateinit var editConfirmPassword: EditText
    lateinit var resetButton: Button

    /**
     * An empty string means no key was received; onCreate checks this default, and resetPassword
     * sends whatever value is stored here.
     */
    var userKey = ""

    public override fun onBackPressed() {
        // going back leaves the reset screen for the login screen
        goToLogin(resetButton)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_reset)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        editPassword = findViewById<EditText>(R.id.editPassword_PR)
        editConfirmPassword = findViewById<EditText>(R.id.editConfirmPassword_PR)
        resetButton = findViewById<Button>(R.id.resetButton_PR)

        // check incoming intent for a key
        // if there is no key, tell user the reset has failed and kick back to login screen
        if (intent.hasExtra("user_key")) {
            userKey = intent.getStringExtra("user_key")
        }

        // This also catches an extra that was present but empty. Both the button and cancelling
        // the dialog lead to login, so the user cannot stay here without a key.
        if (userKey == "") {
            alert("The password reset link failed.  Please try again.", "Unable to Reset Password") {
                positiveButton("Okay") { goToLogin(resetButton) }
                onCancelled { goToLogin(resetButton) }
            }.show()
        }
    }


    fun resetPassword(view:View) {
        // The button is disabled at once and only re-enabled on a validation failure or a
        // non-success reply.
        view.setEnabled(false)

        val password = editPassword.text.toString()
        val confirmPassword = editConfirmPassword.text.toString()

        var validEntries = true
        // Each failed check appends one bullet line, so an empty password plus an empty
        // confirmation gives a two-bullet message.
        var alertString = "Please fix the following issues:\n\n"

        // check for valid entries
        if (password == "") {
            validEntries = false
            alertString += "\u2022 Enter a new password\n"
        }
        else if (password.length < 6) {
            validEntries = false
            alertString += "\u2022 Passwords must be at least 6 characters\n"
        }
        if (confirmPassword == "") {
            validEntries = false
            alertString += "\u2022 Re-enter your new password\n"
        }
        // The mismatch is only checked when every earlier check passed; "abcdef" against "abcdeg"
        // yields only the mismatch bullet.
        if (validEntries && confirmPassword != password) {
            validEntries = false
            alertString += "\u2022 The new passwords do not match"
        }
        if (!validEntries) {
            alert(alertString, "There is an error in your entry:") {
                positiveButton("Okay") { }
            }.show()
            // The button is re-enabled so the user can correct the fields and submit again.
            view.setEnabled(true)
            return
        }

        // The key read in onCreate is sent together with the new password.
        val dataMap: Map<String, String> = mapOf("password" to password,
                                                        "userKey" to userKey)

        // lock screen while we save server request
        view.setBackgroundResource(R.drawable.inactive_submit_button)
        (view as Button).setText("...resetting password...")
        view.setEnabled(false)

        // Only the map's key names are logged, not the password.
        Log.d("Map", dataMap.keys.toString())

        // The callback gets the parsed reply, and the outcome depends only on its "msg" value.
        HTTPRequest().post_to_server(this, dataMap, null, "reset_password") { responseJSON: JSONObject ->
            Log.d("Request", responseJSON.toString())
            // With as?, a non-string "msg" becomes null.
            val msg = responseJSON.get("msg") as? String
            Log.d("msg", msg.toString())

            if (msg == "success") {
                alert("Your password has been reset.  Please log in using your new password.", "Password Reset") {
                    positiveButton("Okay") { goToLogin(resetButton) }
                    onCancelled { goToLogin(resetButton) }
                }.show()
            } else {
                // A null msg falls back to "error", which showAlert turns into the
                // check-your-connection text.
                if (msg == "server error") {
                    showAlert("server error")
                } else {
                    showAlert(msg ?: "error")
                }
                // reactivate button
                view.setText("Try Again")
                // The active background, along with the "Try Again" label, shows the button can be
                // pressed again.
                view.setBackgroundResource(R.drawable.active_submit_button)
                view.setEnabled(true)
            }
        }
    }

    fun goToLogin(view: View) {
        val loginIntent = Intent(this, login::class.java)
        // CLEAR_TASK with NEW_TASK removes the existing activities, so Back on the login screen
        // does not return here.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(loginIntent)
    }

    // standard function to display alerts for this screen
    fun showAlert(msg:String) {
        Log.d("alert", msg)

        // "error" and "server error" map to fixed texts; any other string is shown as-is under
        // "Reset Error".
        if (msg == "error") {
            Log.d("msg", "error")
            alert("There was an error saving your information.\n\nPlease check your internet connection and try again.", "Error Saving Info") {
                positiveButton("Okay") { }
            }.show()
        }
        else if (msg == "server error") {
            // check to see if the user isn't connected to the internet
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Having no active network counts as being offline; otherwise the failure is blamed on
            // the server.
            if (cm.getActiveNetworkInfo() == null) {
                alert("It looks like you are not connected to the internet.  Please check your connection and try again.", "No Internet Connection") {
                    positiveButton("Okay") {}
                }.show()
            } else {
                alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error") {
                    positiveButton("Okay") {}
                }.show()
            }
        } else {
            alert(msg, "Reset Error") {
                positiveButton("Okay") { }
            }.show()
        }
    }
}
