/*
 * Runs a sign-up screen that collects a user's details, checks them and posts them to the server.
 * onCreate binds the views, fills the name and email fields from shared preferences, and sets up a
 * "how did you hear about us" spinner that shows a follow-up field for three of its choices.
 * signInNext checks every field, then the privacy checkbox, then asks the user to confirm their
 * email before it calls continueRegistration. continueRegistration adds the stored fcmToken and
 * Branch referral data, posts the form, and on "success" saves the user's details and opens the
 * thank-you screen. Every other reply is routed through showAlert, and the submit button is turned
 * off while a submission is in flight.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import io.branch.referral.Branch

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.alert
import org.json.JSONObject

/**
 * The lateinit view fields are assigned in onCreate, so none of the other methods may run before
 * onCreate has completed.
 */
class register : AppCompatActivity() {


  lateinit var navBack: android.widget.ImageButton
  lateinit var navLogo: android.widget.ImageButton
  lateinit var navMenu: android.widget.ImageButton

  lateinit var editFirstName: EditText
  lateinit var editLastName: EditText
  lateinit var editEmail: EditText
  lateinit var editPassword: EditText
  lateinit var hearSpinner: Spinner
  lateinit var hearOtherText: TextView
  lateinit var editHearOther: EditText
  lateinit var privacyText: TextView
  lateinit var privacyCheckbox: CheckBox
  lateinit var nextButton: Button

  private lateinit var mFirebaseAnalytics: FirebaseAnalytics

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // requestWindowFeature has to be called before setContentView, because Android throws if a
    // window feature is requested after content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.activity_register)
    // Obtain the FirebaseAnalytics instance.
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

    val topBar = findViewById<ConstraintLayout>(R.id.topBar_REG)
    // These buttons are looked up inside the top bar view rather than the whole activity, so only
    // the bar's own buttons match these ids.
    navBack = topBar.findViewById(R.id.leftButton_TBD) as android.widget.ImageButton
    navLogo = topBar.findViewById(R.id.logoButton_TBD) as android.widget.ImageButton
    navMenu = topBar.findViewById(R.id.rightButton_TBD) as android.widget.ImageButton
    navMenu.visibility = View.GONE

    // Back simply finishes this activity, which returns to whatever screen launched it.
    navBack.setOnClickListener {
      this.finish()
    }

    editFirstName = findViewById(R.id.firstNameText_REG) as EditText
    editLastName = findViewById(R.id.lastNameText_REG) as EditText
    editEmail = findViewById(R.id.emailText_REG) as EditText
    editPassword = findViewById(R.id.passwordText_REG) as EditText
    hearSpinner = findViewById(R.id.hearSpinner_REG) as Spinner
    hearOtherText = findViewById(R.id.hearOtherText_REG) as TextView
    editHearOther = findViewById(R.id.editHearOther_REG) as EditText
    privacyText = findViewById(R.id.privacyLink_REG) as TextView
    privacyCheckbox = findViewById(R.id.privacyCheckBox_REG) as CheckBox
    nextButton = findViewById(R.id.nextButton_REG) as Button

    privacyText.movementMethod = LinkMovementMethod.getInstance()
    privacyText.setTextColor(ContextCompat.getColor(applicationContext, R.color.acBlue))
    privacyText.setLinkTextColor(ContextCompat.getColor(applicationContext, R.color.acBlue))

    // continueRegistration uses the same preference key, and it writes
    // firstName, lastName and email there after a successful registration.
    val sharedPref = this.getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
    val firstName = sharedPref.getString("firstName", "")
    val lastName = sharedPref.getString("lastName", "")
    val email = sharedPref.getString("email", "")


    // A missing key falls back to the empty default, so a field is only prefilled when a value was
    // stored before.
    if (firstName != "") { editFirstName.setText(firstName) }
    if (lastName != "") { editLastName.setText(lastName) }
    if (email != "") { editEmail.setText(email) }

    findViewById<ConstraintLayout>(R.id.mainLayout_REG).requestFocus()

    // Hear Spinner Settings
    val aboutOptions = arrayOf("Select One","eFlyer","Weekly email from Advanced Commission","My broker","Facebook","LinkedIn","Twitter","Ad on a website I was visiting","Postcard","Search Engine/Google","Referral","I’m an Advanced Commission Customer","Other")
    // The option strings are compared literally in the listener below and in signInNext, so
    // renaming an option means changing those comparisons too. Index 0 is a placeholder that
    // signInNext maps to an empty answer.
    val adapter = ArrayAdapter(this, R.layout.spinner_item, aboutOptions)
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    hearSpinner.adapter = adapter
    hearSpinner.setSelection(0)

    hearSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onNothingSelected(parent: AdapterView<*> ) {  }
      // Other, Referral and the customer option each show a prompt and a text field. Any other
      // choice hides the field and clears it. For example, picking Referral, typing "Sam" and then
      // switching to Facebook empties the field, so "Sam" is never sent.
      override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        if (hearSpinner.selectedItem.toString() == "Other") {
          hearOtherText.setText("Please explain \"other\"")
          hearOtherText.visibility = View.VISIBLE
          editHearOther.visibility = View.VISIBLE
        } else if (hearSpinner.selectedItem.toString() == "Referral") {
          hearOtherText.setText("Who referred you?")
          hearOtherText.visibility = View.VISIBLE
          editHearOther.visibility = View.VISIBLE
        } else if (hearSpinner.selectedItem.toString() == "I’m an Advanced Commission Customer") {
          hearOtherText.setText("We hope you enjoy the mobile app! Was there something specific that prompted you to download the app?")
          hearOtherText.visibility = View.VISIBLE
          editHearOther.visibility = View.VISIBLE
        } else {
          hearOtherText.visibility = View.GONE
          editHearOther.visibility = View.GONE
          editHearOther.setText("")
        }

      }
    }


  }

  /**
   * The tapped view is disabled to block repeat taps. It is turned back on when validation fails,
   * when the privacy box is unchecked, or when the user picks Edit Email. After Continue it stays
   * disabled, and continueRegistration takes over the nextButton state.
   */
  fun signInNext(view: View) {

    view.isEnabled = false

    val firstName = editFirstName.text.toString()
    val lastName = editLastName.text.toString()
    val email = editEmail.text.toString()
    val password = editPassword.text.toString()
    var hearAbout = hearSpinner.selectedItem.toString()
    val hearOther = editHearOther.text.toString()

    // For the three follow-up options, the typed answer is appended to a prefix. For example,
    // Referral with an empty field becomes "Referral: ", which the checks further down reject.
    if (hearAbout == "Other") { hearAbout = "Other: " + hearOther}
    else if (hearAbout == "Referral") { hearAbout = "Referral: " + hearOther}
    else if (hearAbout == "I’m an Advanced Commission Customer") { hearAbout = "AC Customer: " + hearOther}
    else if (hearAbout == "Select One") { hearAbout = "" }

    // Every problem is added to one alert message rather than stopping at the first failure, so
    // the user sees all issues at once.
    var validEntries = true
    var alertString = "Please fix the following issues:\n\n"
    if (firstName == "") {
      Log.d("Invalid", "First Name")
      validEntries = false
      alertString += "• Enter your first name\n"
    }
    if (lastName == "") {
      Log.d("Invalid", "Last Name")
      validEntries = false
      alertString += "• Enter your last name\n"
    }

    if (email == "") {
      validEntries = false
      alertString += "• Enter your email\n"
    } else {
      val emailRegex = Regex(pattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
      if (!emailRegex.matches(email)) {
        validEntries = false
        alertString += "• Enter a valid email\n"
      }
    }

    if (password == "") {
      validEntries = false
      alertString += "• Enter a password\n"
    } else if (password.length < 6) {
      validEntries = false
      alertString += "• Passwords must contain at least 6 characters\n"
    }

    if (!validEntries) {
      Log.d("Invalid Entries", "Not valid")
    }

    // These checks run after the debug log above, so that log only reflects the name, email and
    // password checks.
    if (hearAbout == "") {
      validEntries = false
      alertString += "• Please share how you heard about us\n"
    } else if (hearAbout == "Other: ") {
      validEntries = false
      alertString += "• Please explain \"other\"\n"
    } else if (hearAbout == "Referral: ") {
      validEntries = false
      alertString += "• Please share who referred you\n"
    } else if (hearAbout == "AC Customer: ") {
      validEntries = false
      alertString += "• Please share what prompted you to download the app\n"
    }


    // Field errors take priority. The privacy check is only reached when every field is valid, and
    // the email confirmation only when the privacy box is also checked.
    if (!validEntries) {
      alert(alertString, "There is an error in your entry:") {
        positiveButton("OK") {}
      }.show()
      view.isEnabled = true
    } else {
      if (!privacyCheckbox.isChecked) {
        alert("Before you continue, please be sure to review our privacy policy, and check the box to agree.", "Agree to our Privacy Policy") {
          positiveButton("OK") {}
        }.show()
        view.isEnabled = true
      } else {
        // show confirm email alert
        // Continue is the only path that goes on to the network call; Edit and cancelling re-enable Next.
        alert("This email is where we will send your free training guides and script PDFs.  Please confirm that we have the right email address before continuing:", "Confirm Email",
          SignInNextThird(this, view, email, firstName, lastName, password, Ref.ObjectRef<String>().apply { element = hearAbout })).show()

      }
    }


  }

  /**
   * The nextButton is used directly here, so its state is the same no matter which view triggered
   * signInNext.
   */
  fun continueRegistration(firstName: String, lastName: String, email: String, password: String, hearAboutApp: String) {
    val sharedPref = this.getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
    // If no token was ever stored, an empty string is sent.
    val fcmToken = sharedPref.getString("fcmToken","")

    // disable nextButton
    nextButton.setBackgroundResource(R.drawable.inactive_submit_button)
    // The button stays disabled with this label until the server replies. Every reply branch below
    // re-enables it.
    nextButton.setText("...signing up...")
    nextButton.isEnabled = false


    // get branch referring params if any
    Branch.getInstance().setIdentity(email)
    // The identity is set to the email before the latest referring parameters are read.
    val branchReferringParams: JSONObject = Branch.getInstance().latestReferringParams
    Log.d("branch referring",branchReferringParams.toString())
    var branchCampaign = ""
    // The backslash escapes Kotlin's string template, so the key literally begins with a dollar
    // sign. When the key is absent, branchCampaign stays empty.
    if (branchReferringParams.has("\$marketing_title")) {
      branchCampaign = branchReferringParams.get("\$marketing_title") as String
      Log.d("branch camp",branchCampaign)
    }



    // The whole referring JSON is sent as one string, alongside the campaign title taken from it.
    val params = mapOf("firstName" to firstName, "lastName" to lastName, "email" to email, "password" to password, "hearAboutApp" to hearAboutApp, "fcmToken" to fcmToken,"device" to "android", "branchReferringParams" to branchReferringParams.toString(), "branchCampaign" to branchCampaign)
    // The completion handler chooses its branch from the reply's "msg" value.
    HTTPRequest().post_to_server(this, msg = params, authKey = null, url_ext = "register_user", completionHandler = {
      responseJSON: JSONObject ->
      Log.d("msg",responseJSON.opt("msg").toString())
      if (responseJSON.opt("msg") == "success") {

        // save info to SharedPreferences
        val editor = sharedPref.edit()
        // Only non-empty values are written. A newly saved email is marked unverified. The authKey
        // is stored only when the reply holds it as a String, because as? gives null otherwise and
        // let then does nothing.
        if (firstName != "") { editor.putString("firstName", firstName) }
        if (lastName != "") { editor.putString("lastName", lastName) }
        if (email != "") {
          editor.putString("email", email)
          editor.putBoolean("emailVerified", false)
        }
        (responseJSON.get("authKey") as? String)?.let { editor.putString("authKey", it) }
        editor.apply()

        // The button is made active again before moving on, so it is usable if the user comes back
        // to this screen.
        nextButton.setBackgroundResource(R.drawable.active_submit_button)
        nextButton.isEnabled = true
        goToThankYou()

      } else if (responseJSON.opt("msg") == "server error") {
        showAlert("server error")
        nextButton.setText("Try Again")
        nextButton.setBackgroundResource(R.drawable.active_submit_button)
        nextButton.isEnabled = true


      } else if ( responseJSON.optString("msg").toLowerCase().contains("been registered")) {
        showAlert(responseJSON.get("msg") as String)
        nextButton.setText("Try Again")
        nextButton.setBackgroundResource(R.drawable.active_submit_button)
        nextButton.isEnabled = true

      } else {
        showAlert("error")
        nextButton.setText("Try Again")
        nextButton.setBackgroundResource(R.drawable.active_submit_button)
        nextButton.isEnabled = true

      }
    })
  }

  /**
   * This opens the thank-you screen on top of this one without finishing it.
   */
  fun goToThankYou() {
    val thankYou = Intent(this, registrationThankYou::class.java)
    startActivity(thankYou)
  }

  /**
   * This is reached only through the OK button of the "verify" alert in showAlert.
   */
  fun goToTrainingOrAdvance() {
    startActivity(Intent(this, trainingOrAdvance::class.java))
  }

  /**
   * Clearing the task makes loginRegister the only activity left, so Back from it does not return
   * here.
   */
  fun back(view: View) {
    val logReg = Intent(this, loginRegister::class.java)
    logReg.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(logReg)
  }

  /**
   * The keys "verify", "error" and "server error" choose fixed messages. Any other text is shown
   * as it is, under a registration error title.
   */
  fun showAlert(msg: String) {
    Log.d("alert",msg)
    if (msg == "verify") {
      Log.d("msg","verify")
      alert("We have sent you a message to verify your email.\n\nYou will need to verify your email before applying for a commission advance.\n\nIf you do not see the email, please check your spam folder.", "Check your email") {
        positiveButton("OK") { goToTrainingOrAdvance() }
      }.show()
    } else if (msg == "error") {
      Log.d("msg","error")
      alert("There was an error saving your information.\n\nPlease check your internet connection and try again.", "Error Saving Info") {
        positiveButton("OK") {}
      }.show()
    } else if (msg == "server error") {
      val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      // A null activeNetworkInfo means there is no active network, so the server error is shown as
      // a connection problem instead.
      if (cm.activeNetworkInfo == null) {
        alert("It looks like you are not connected to the internet.  Please check your connection and try again.", "No Internet Connection") {
          positiveButton("OK") {}
        }.show()
      } else {
        alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.", "Server Error") {
          positiveButton("OK") {}
        }.show()
      }
    } else {
      alert(msg, "Registration Error") {
        positiveButton("OK") { editEmail.requestFocus() }
      }.show()
    }
  }

}
