/*
 * Lets a user ask for a password reset link by email. onCreate sets up the shared top bar, where
 * back closes the screen and the menu is hidden, and fills the email field from the launching
 * intent. sendResetLink checks the address locally, disables the button and posts it to
 * "send_reset_link" through HTTPRequest. Its callback either confirms and closes the screen or
 * restores the button as "Try Again". showAlert turns a failure message into a dialog.
 */
package com.calvalor.www.advancedproducer

import android.net.ConnectivityManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import org.jetbrains.anko.alert

class forgotPassword : AppCompatActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton
    lateinit var editEmail: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        //Obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        //top bar set up
        navBack = findViewById<ConstraintLayout>(R.id.topBar_FP).findViewById<View>(R.id.leftButton_TBD) as ImageButton
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_FP).findViewById<View>(R.id.logoButton_TBD) as ImageButton
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_FP).findViewById<View>(R.id.rightButton_TBD) as ImageButton
        // Only the back and logo buttons stay visible on this screen.
        navMenu.visibility = View.GONE
        navBack.setOnClickListener {
            finish()
        }

        editEmail = findViewById(R.id.editEmail_FP)
        // This is null when the intent carries no "email" extra, so toString in the log below can
        // print "null".
        val emailExtra = intent.getStringExtra("email")
        Log.d("email extra", emailExtra.toString())
        editEmail.setText(emailExtra)

    }

    fun sendResetLink(view: View) {
        // Disabled at once so repeated taps cannot send a second request. Every failure path below
        // turns it back on.
        view.isEnabled = false
        val email = editEmail.text.toString()

        //validate entries
        var valid_entries = true
        var alert_string = "Please fix the following issues:\n\n"
        val emailregex = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
        // Only one message is ever added. A blank entry such as " " is not empty, so it falls to
        // the regex check and fails there.
        if (email == "") {
            valid_entries = false
            alert_string += "• Enter your email\n"
        } else if (!emailregex.matches(email)) {
            valid_entries = false
            alert_string += "• Enter a valid email\n"
        }

        if (!valid_entries) {
            alert(alert_string, "There is an error in your entry:") {
                positiveButton("Okay") {  }
            }.show()
            view.isEnabled = true
        } else {
            //create map for server request
            val map = mapOf(
                    "email" to email
            )

            // Casting to Button assumes this handler is attached to a Button.
            view.setBackgroundResource(R.drawable.inactive_submit_button)
            (view as Button).text = "...sending reset link..."
            view.isEnabled = false
            //send the data to the server
            HTTPRequest().post_to_server(this, map, null, "send_reset_link") { responseJSON: JSONObject ->
                val msg = responseJSON.get("msg") as? String

                if (msg == "success") {
                    alert("A password reset link has been sent to $email.\n\nPlease check your email to reset your password."
                            ,
                            "Reset Link Sent") {
                        // Pressing Okay or dismissing the dialog both close the screen and return
                        // to the caller.
                        positiveButton("Okay") { finish() }
                        onCancelled { finish() }
                    }.show()

                } else {
                    if (msg == "server error") {
                        showAlert("server error")
                    } else {
                        // A null message becomes "error", which shows the generic connection
                        // dialog in showAlert.
                        showAlert(msg?: "error")
                    }
                    view.text = "Try Again"
                    view.setBackgroundResource(R.drawable.active_submit_button)
                    view.isEnabled = true
                }
            }
        }
    }

    fun back(view: View) {
        finish()
    }

    /**
     * "error" and "server error" get fixed wording. Any other text is shown as it came from the
     * server.
     */
    fun showAlert(msg: String) {
        Log.d("alert", msg)
        when (msg) {
            "error" -> {
                Log.d("msg", "error")
                alert("There was an error saving your information.\n\nPlease check your internet connection " +
                        "and try again.", "Error Saving Info") {
                    positiveButton("Okay") {  }
                }.show()
            }
            "server error" -> {
                val cm = (getSystemService(CONNECTIVITY_SERVICE)) as ConnectivityManager
                // A null active network is treated as offline. Otherwise the failure is blamed on
                // the server.
                if (cm.activeNetworkInfo == null) {
                    alert("It looks like you are not connected to the internet.  Please check your connection and try again.", "No Internet Connection") {
                        positiveButton("Okay") {  }
                    }.show()
                } else {
                    alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error") {
                        positiveButton("Okay") { }
                    }.show()
                }
            }
            else -> {
                // This is reached for messages from the server that are not "success", "error" or
                // "server error".
                alert(msg, "Reset Error") {
                    positiveButton("Okay") {  }
                }.show()
            }

        }
    }

}
