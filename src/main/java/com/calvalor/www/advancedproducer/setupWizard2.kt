/*
 * Second setup step: it collects the home address, city, state, zip, cell phone, license number
 * and year licensed. onCreate binds the views and refills them from shared preferences.
 * setupWiz2Next checks all the entries and shows their problems together in one dialog.
 * saveAndContinue writes them back under the same keys and replaces this screen with setupWizard3.
 * Back navigation leads to trainingOrAdvance. The views must be bound in onCreate before
 * setInitialText or setupWiz2Next runs.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Calendar

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class setupWizard2 : AppCompatActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * These lateinit views are assigned only in onCreate, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editHomeAddress                            : EditText
    lateinit var editCity                                   : EditText
    lateinit var editState                                  : EditText
    lateinit var editZipCode                                : EditText
    lateinit var editCellPhone                              : EditText
    lateinit var editLicenseNum                             : EditText
    lateinit var editYearLicensed                           : EditText
    lateinit var nextButton                                 : Button


    //Nav bar objects
    lateinit var navBack                                    : ImageButton
    lateinit var navLogo                                    : ImageButton
    lateinit var navMenu                                    : ImageButton


    /**
     * super is not called, so the default back behaviour is replaced. CLEAR_TASK with NEW_TASK
     * discards the whole current task, this screen included, before trainingOrAdvance starts.
     */
    override fun onBackPressed() {
        val home = Intent(this, trainingOrAdvance::class.java)
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(home)

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_wizard2)


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        //Set up Nav Bar
        navBack = findViewById<ConstraintLayout>(R.id.topBar_SU2).findViewById(R.id.leftButton_TBD)
        // Each lookup is scoped to the topBar_SU2 container, so the ids resolve inside that bar
        // rather than anywhere in the layout.
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_SU2).findViewById(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_SU2).findViewById(R.id.rightButton_TBD)

        //Disable the right/menu navBar item
        navMenu.visibility = View.GONE

        //Back Button functionality
        navBack.setOnClickListener{
            // Inside this listener lambda, this still refers to the activity, so the flags and the
            // result match onBackPressed.
            val home = Intent(this, trainingOrAdvance::class.java)
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(home)
        }


        editHomeAddress = findViewById(R.id.editHomeAddress_SU2)
        editCity = findViewById(R.id.editCity_SU2)
        editState = findViewById(R.id.editState_SU2)
        editZipCode = findViewById(R.id.editZip_SU2)
        editCellPhone = findViewById(R.id.editCellPhone_SU2)
        editLicenseNum = findViewById(R.id.editLicenseNum_SU2)
        editYearLicensed = findViewById(R.id.editYearLicenced_SU2)
        nextButton = findViewById(R.id.nextButton_SU2)

        //Set text watcher for the cell phone text input
        editCellPhone.addTextChangedListener(PhoneNumberFormattingTextWatcher())

        //set the text again if it was populated the last time the user was here
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        // Each key defaults to "", so the first visit shows empty fields. The keys must stay
        // identical to those written in saveAndContinue.
        val homeAdd = sharedPref.getString("homeAddress", "")
        val city= sharedPref.getString("city", "")
        val state = sharedPref.getString("state", "")
        val zip = sharedPref.getString("zipCode", "")
        val cell = sharedPref.getString("cellPhone", "")
        val license = sharedPref.getString("licenseNum", "")
        val year = sharedPref.getString("yearLicensed", "")

        setInitialText(homeAdd, city, state, zip, cell, license, year)


    }

    //set inital text for the user if it is not the first time this page is loading
    fun setInitialText(homeAdd : String,city : String,state : String,zip : String,cell : String,license : String,year : String){
        // The cell phone text is set after the formatting watcher was attached in onCreate, so the
        // restored number passes through that watcher.
        editHomeAddress.setText(homeAdd)
        editCity.setText(city)
        editState.setText(state)
        editZipCode.setText(zip)
        editCellPhone.setText(cell)
        editLicenseNum.setText(license)
        editYearLicensed.setText(year)
    }

    fun setupWiz2Next(view: View){

        // Failures are accumulated rather than returned early, so one dialog lists every problem
        // at once.
        var allValidEntries:Boolean = true
        var invalidEntrymsg = "Please fix the following issues:\n\n"


        val homeAdd = editHomeAddress.text.toString()
        val city = editCity.text.toString()
        var state = editState.text.toString()
        // Non-letters are stripped before the length check, so "N.Y." becomes "NY" and passes; the
        // stripped form is what gets validated and saved.
        state = state.replace("[^A-Za-z]".toRegex(), "")
        val zip = editZipCode.text.toString()
        val cell = editCellPhone.text.toString()
        val license = editLicenseNum.text.toString()
        val year = editYearLicensed.text.toString()

        //Turnover logic in case of invalid entry
        if (homeAdd == ""){
            Log.d("Invalid","Address")
            invalidEntrymsg += "\u2022 Enter a valid Address\n"
            allValidEntries = false
        }
        if (city == ""){
            Log.d("Invalid","City")
            invalidEntrymsg += "\u2022 Enter a valid City\n"
            allValidEntries = false
        }
        if (state.length != 2){
            Log.d("Invalid","state")
            invalidEntrymsg += "\u2022 Enter a valid State\n"
            allValidEntries = false
        }
        // Only the length is checked: a 4 or 5 character entry such as "0210" passes this test.
        if (zip.length < 4 || zip.length > 5){
            Log.d("Invalid","zip")
            invalidEntrymsg += "\u2022 Enter a valid Zip\n"
            allValidEntries = false
        }
        // The value compared with 10 is whatever CommonFunctions().countDigits returns for the
        // text as it stands, including any formatting added by the watcher.
        if (CommonFunctions().countDigits(cell) < 10){
            Log.d("Invalid","cell")
            invalidEntrymsg += "\u2022 Enter a valid cell phone number\n"
            allValidEntries = false
        }
        if (license.length < 1){
            Log.d("Invalid","license Num")
            invalidEntrymsg += "\u2022 Enter a valid License Number\n"
            allValidEntries = false
        }
        // The checks short-circuit in order, so toInt runs only after toIntOrNull succeeded. For
        // example, "19a0" has length 4 but stops at the null check. Accepted years run from 1890
        // to the current calendar year inclusive.
        if (year.length != 4 || year.toIntOrNull() == null || year.toInt() < 1890 || year.toInt() > Calendar.getInstance().get(Calendar.YEAR)){
            invalidEntrymsg += "\u2022 Enter a valid Year\n"
            allValidEntries = false
        }


        if (allValidEntries == false){
            Log.d("Invalid Entries","Not valid "+Calendar.getInstance().get(Calendar.YEAR))
            alert(invalidEntrymsg,"There is an error in your entry:"){
                yesButton {}
            }.show()
            // The tapped view is re-enabled so the user can submit again after correcting the
            // entries.
            view.isEnabled = true
        }

        //check remaining input for validity to match possible controls to prevent user error
        else{

            //Handle invalid state and or Zip code combination
            val correctStateCodeCombination = States().validStateAndZip(state,zip)
            // A state and zip mismatch is only a warning. Yes saves the entries as they are; No
            // closes the dialog and leaves the user on this screen.
            if (correctStateCodeCombination == false){
                alert("Please double check your State and Zip Code:\n\n   State - "+state+"\n   Zip Code - "+zip,"Check State and Zip Code"){
                    yesButton {
                        //Save info and continue
                        saveAndContinue(homeAdd,city,state,zip,cell,license,year)
                    }
                    noButton {}
                }.show()
                view.isEnabled = true
            }


            //save and continue
            else{
                // Reached only when every field check passed and validStateAndZip returned true.
                saveAndContinue(homeAdd,city,state,zip,cell,license,year)
            }
        }
    }


    //Persist the data points to local phone storage
    fun saveAndContinue(homeAdd : String,city : String,state : String,zip : String,cell : String,license : String,year : String){
        // The same preference file is used as in onCreate. apply updates the in-memory values at
        // once and writes to disk in the background.
        val sharedPref = this.getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            putString("homeAddress", homeAdd)
            putString("city",city)
            putString("state",state)
            putString("zipCode",zip)
            putString("cellPhone",cell)
            putString("licenseNum",license)
            putString("yearLicensed",year)
            apply()
        }


        //Go to next screen
        val setupWiz3 = Intent(this, setupWizard3::class.java)
        // Finishing before starting setupWizard3 keeps this screen off the back stack; the start
        // request is still issued from the finishing activity.
        finish()
        startActivity(setupWiz3)
    }


    fun back(view: View)
    {
        // Leaving needs confirmation; choosing "No" dismisses the dialog and changes nothing.
        alert("Are you sure you want to go back?","Back") {
            //yes button
            positiveButton("Back") {
                goToTrainingOrAdvance()
            }
            //no button
            negativeButton("No") {}
        }.show()
    }

    fun goToTrainingOrAdvance(){
        // Unlike onBackPressed, no flags are set, so this activity stays beneath
        // trainingOrAdvance.
        startActivity(Intent(this, trainingOrAdvance::class.java))
    }

    // TextWatcher that formats phone number input
    inner class MyTextWatcher(private val et: EditText) : TextWatcher {
        /**
         * Before each edit the field is rewritten to digits only. The listener is detached around
         * setText so this rewrite does not trigger the watcher again.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            var digits = et.text.toString().replace("[^\\d]".toRegex(), "")
            et.removeTextChangedListener(this)
            et.setText(digits)
            et.addTextChangedListener(this)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * An empty field is left unchanged; otherwise the digits are regrouped, and only when the
         * watched field is editCellPhone.
         */
        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) return

            var string = s.toString().replace("[^\\d]".toRegex(), "")
            if (et == editCellPhone) {
                // The grouping follows the digit count. "12" becomes "(12) ", "55512" becomes
                // "(555) 12", and "5551234567" becomes "(555) 123-4567". Eleven or more digits
                // treat the leading extras as a country code, so "15551234567" becomes "+1 (555)
                // 123-4567".
                if (string.length < 3 && string.length >0) {
                    string = "(" + string + ") "
                } else if (string.length < 6){
                    string = "(" + string.substring(0,3) + ") " + string.substring(3, string.length)
                } else if (string.length < 11){
                    string = "(" + string.substring(0,3) + ") " + string.substring(3, 6) + "-" + string.substring(6, string.length)
                } else {
                    string = "+" + string.substring(0, string.length - 10) + " (" + string.substring(string.length - 10, string.length - 7) + ") " + string.substring(string.length - 7, string.length - 4) + "-" + string.substring(string.length - 4, string.length)
                }
                // The listener is detached so the formatted setText does not recurse. The input
                // type is switched to text for the write and back to phone afterwards, and the
                // cursor is moved to the end.
                et.removeTextChangedListener(this)
                et.inputType = InputType.TYPE_CLASS_TEXT
                et.setText(string)
                et.setSelection(et.text.length)
                et.inputType = InputType.TYPE_CLASS_PHONE
                et.addTextChangedListener(this)
            }
        }
    }

}
