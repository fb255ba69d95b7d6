/*
 * Lets the user choose an advance amount, enter a promo code and say how they heard about the
 * service, reading and writing these on an AdvanceApplication loaded in onCreate. The preset
 * buttons and the free-entry field all set the shared amount field, and MyTextWatcher formats
 * typed amounts. The spinner listener shows an extra text field for three of its answers. onResume
 * restores the highlighted choice and the answers from the saved application, and saveApp writes
 * them back on pause, on navigation and on Next. advanceAmountNext checks the entries before
 * opening contractPages.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import java.text.DecimalFormat

import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

class advance_amount : NavBaseActivity() {

    /**
     * Assigned in onCreate and then read by onResume and saveApp, so it is always set before
     * either of them runs.
     */
    lateinit var advApp: AdvanceApplication
    lateinit var context: Context
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    // Program elements
    var amount = 0
    /**
     * Compared as a string throughout. "Pending" gets two preset amounts plus free entry; any
     * other value gets three fixed amounts and hides the free-entry field.
     */
    var pendingOrListing = "Pending"
    /**
     * These initial values are a snapshot of the loaded application. saveApp compares against them
     * to decide whether to mark the application as changed.
     */
    var initialAmount = 0
    var initialDecideText = ""
    var initialPromo = ""

    // Program views
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton
    lateinit var nextButton: Button
    lateinit var smallAmount: Button
    lateinit var medAmount: Button
    lateinit var largeAmount: Button
    lateinit var otherText: EditText
    lateinit var editPromo: EditText
    lateinit var decideSpinner: Spinner
    lateinit var decideOtherText: TextView
    lateinit var editDecideOther: EditText

    // Colors
    var acBlue = 0
    var gray = 0
    var darkGray = 0
    var white = 0

    /**
     * super finishes this activity first; back() then saves and starts listingOrPending as the
     * root of a fresh task.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        back()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_amount)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // openExistingApplication, called on a throwaway instance, returns the stored application
        // that this screen edits.
        advApp = AdvanceApplication().openExistingApplication(applicationContext)

        pendingOrListing = advApp.pendingOrListing
        initialAmount = advApp.amountRequested
        initialDecideText = advApp.decideToGetAdvance
        initialPromo = advApp.promoCode

        // Initialize program views
        navBack = findViewById<ConstraintLayout>(R.id.topBar_AMT).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_AMT).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_AMT).findViewById<ImageButton>(R.id.rightButton_TBD)

        // Each navigation handler calls saveApp before leaving, so edits are kept whichever way
        // the user exits.
        navBack.setOnClickListener { it -> back() }
        navLogo.setOnClickListener { it -> goHome() }
        navMenu.setOnClickListener { it -> callCalvaLor() }

        navMenu.setImageResource(R.drawable.phone_call_image)

        // Initialize colors
        context = applicationContext
        acBlue = ContextCompat.getColor(context, R.color.acBlue)
        gray = ContextCompat.getColor(context, R.color.gray)
        darkGray = ContextCompat.getColor(context, R.color.dark_gray)
        white = ContextCompat.getColor(context, R.color.white)

        smallAmount = findViewById<Button>(R.id.smallAdvanceButton_AMT)
        medAmount = findViewById<Button>(R.id.mediumAdvanceButton_AMT)
        largeAmount = findViewById<Button>(R.id.largeAdvanceButton_AMT)
        otherText = findViewById<EditText>(R.id.editOther_AMT)
        nextButton = findViewById<Button>(R.id.nextButton_AMT)
        editPromo = findViewById<EditText>(R.id.editPromo_AMT)
        decideSpinner = findViewById<Spinner>(R.id.decideSpinner_AMT)
        decideOtherText = findViewById<TextView>(R.id.decideOtherText_AMT)
        editDecideOther = findViewById<EditText>(R.id.editDecideOther_AMT)

        // The watcher and the focus listener together make the free-entry field act as a fourth
        // selectable amount button.
        otherText.addTextChangedListener(MyTextWatcher(otherText))
        // Only the small and medium buttons are reset on focus. The field is visible only in the
        // Pending layout, where the large button is hidden.
        otherText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                smallAmount.setBackgroundResource(R.drawable.white_button_blue_border)
                smallAmount.setTextColor(acBlue)
                medAmount.setBackgroundResource(R.drawable.white_button_blue_border)
                medAmount.setTextColor(acBlue)
                otherText.setBackgroundResource(R.drawable.blue_button)
                otherText.setTextColor(white)
                // Clears any preset chosen earlier, so it does not remain the amount while the
                // field still shows its placeholder.
                if (otherText.text.toString() == "Other") {
                    amount = 0
                }
            }
            else {
                // Losing focus restores the unselected style only when no amount was typed; a
                // typed amount stays highlighted.
                if (otherText.text.toString() == "Other") {
                    otherText.setBackgroundResource(R.drawable.white_button_blue_border)
                    otherText.setTextColor(acBlue)
                }
            }
        }

        // These labels must match the numbers in onResume and selectAmount, e.g. Pending shows
        // $3,000 and $5,000, which map to 3000 and 5000.
        if (pendingOrListing == "Pending") {
            smallAmount.setText("$3,000")
            medAmount.setText("$5,000")
            largeAmount.visibility = View.INVISIBLE
            Log.d("Pending", "True")
        }
        else {
            smallAmount.setText("$2,500")
            medAmount.setText("$3,500")
            largeAmount.setText("$4,500")
            otherText.visibility = View.INVISIBLE
            Log.d("Listing", "True")
        }

        // These option strings are compared literally in onItemSelected, advanceAmountNext and
        // saveApp, so any change to the text must be matched in all three.
        val aboutOptions = arrayOf("Select One", "eFlyer", "Weekly email from Advanced Commission", "My broker", "Facebook", "LinkedIn", "Twitter", "Ad on a website I was visiting", "Postcard", "Search Engine/Google", "Referral", "I\u2019m an Advanced Commission Customer", "Other")

        val adapter = ArrayAdapter<String>(this, R.layout.spinner_item, aboutOptions)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        decideSpinner.adapter = adapter
        // Position 0, "Select One", is saved as an empty answer and rejected by advanceAmountNext.
        decideSpinner.setSelection(0)

        decideSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
                // Do nothing
            }

            // Other, Referral and the returning-customer option show the extra field with their
            // own prompt; every other choice hides it with GONE, so it takes no layout space. The
            // view is null when the selection is set before the spinner has laid out its rows.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (decideSpinner.selectedItem.toString() == "Other") {
                    decideOtherText.text = "Please explain \"other\""
                    decideOtherText.visibility = View.VISIBLE
                    editDecideOther.visibility = View.VISIBLE
                } else if (decideSpinner.selectedItem.toString() == "Referral") {
                    decideOtherText.text = "Who referred you?"
                    decideOtherText.visibility = View.VISIBLE
                    editDecideOther.visibility = View.VISIBLE
                } else if (decideSpinner.selectedItem.toString() == "I\u2019m an Advanced Commission Customer") {
                    decideOtherText.text = "Glad to have you back! What reminded you to get an advance this time?"
                    decideOtherText.visibility = View.VISIBLE
                    editDecideOther.visibility = View.VISIBLE
                } else {
                    decideOtherText.visibility = View.GONE
                    editDecideOther.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Saving on every pause keeps the stored application current even when the user leaves without
     * pressing a button.
     */
    override fun onPause() {
        super.onPause()
        saveApp()
    }

    override fun onResume() {
        super.onResume()
        // A saved amount of 0 means nothing was chosen, so no control is highlighted.
        amount = advApp.amountRequested
        if (advApp.amountRequested != 0) {
            var small = 2500
            var medium = 3500
            val large = 4500
            // Picks the preset values for the current mode. For example, in Pending a saved 5000
            // highlights the medium button, while in Listing a saved 3500 does.
            if (pendingOrListing == "Pending") {
                small = 3000
                medium = 5000
            }
            if (advApp.amountRequested == small) {
                smallAmount.setBackgroundResource(R.drawable.blue_button)
                smallAmount.setTextColor(white)
            } else if (advApp.amountRequested == medium) {
                medAmount.setBackgroundResource(R.drawable.blue_button)
                medAmount.setTextColor(white)
            } else if (advApp.amountRequested == large && pendingOrListing == "Listing") {
                largeAmount.setBackgroundResource(R.drawable.blue_button)
                largeAmount.setTextColor(white)
            } else {
                // For example, a saved 7000 is put into the field as "7000"; the watcher then
                // reformats it to "$7,000" and sets amount to 7000.
                otherText.setBackgroundResource(R.drawable.blue_button)
                otherText.setTextColor(white)
                otherText.setText(advApp.amountRequested.toString())
            }
        }
        editPromo.setText(advApp.promoCode)

        // The selection listener fires afterwards and shows the extra field. The stored prefix is
        // stripped so that only the user's own text is restored.
        decideSpinner.setSelection(advApp.decideSpinnerPos)
        if (advApp.decideToGetAdvance.startsWith("Other: ")) {
            editDecideOther.setText(advApp.decideToGetAdvance.replaceFirst("Other: ",""))
        } else if (advApp.decideToGetAdvance.startsWith("Referral: ")) {
            editDecideOther.setText(advApp.decideToGetAdvance.replaceFirst("Referral: ",""))
        } else if (advApp.decideToGetAdvance.startsWith("AC Customer: ")) {
            editDecideOther.setText(advApp.decideToGetAdvance.replaceFirst("AC Customer: ",""))
        }
    }

    /**
     * Hides the keyboard for the window of the given view.
     */
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Called with the tapped preset button. It first resets every control to the unselected style
     * and then highlights only the chosen one.
     */
    fun selectAmount(view: View) {
        // Moving focus to the main layout takes focus from the free-entry field, so its focus
        // listener runs its unfocused branch.
        findViewById<ConstraintLayout>(R.id.mainLayout_AMT).requestFocus()
        hideKeyboard(otherText)
        smallAmount.setBackgroundResource(R.drawable.white_button_blue_border)
        smallAmount.setTextColor(acBlue)
        medAmount.setBackgroundResource(R.drawable.white_button_blue_border)
        medAmount.setTextColor(acBlue)
        largeAmount.setBackgroundResource(R.drawable.white_button_blue_border)
        largeAmount.setTextColor(acBlue)
        otherText.setBackgroundResource(R.drawable.white_button_blue_border)
        // This triggers the watcher, whose NumberFormatException path sets amount to 0. The
        // assignment below therefore has to come after this line.
        otherText.setText("Other")
        otherText.setTextColor(acBlue)
        var small = 2500
        var medium = 3500
        val large = 4500
        if (pendingOrListing == "Pending") {
            small = 3000
            medium = 5000
        }
        if (view == smallAmount) {
            amount = small
            smallAmount.setBackgroundResource(R.drawable.blue_button)
            smallAmount.setTextColor(white)
        } else if (view == medAmount) {
            amount = medium
            medAmount.setBackgroundResource(R.drawable.blue_button)
            medAmount.setTextColor(white)
        } else if (view == largeAmount) {
            amount = large
            largeAmount.setBackgroundResource(R.drawable.blue_button)
            largeAmount.setTextColor(white)
        }
    }

    /**
     * The hasContractPages flag in shared preferences marks contract photos as already taken.
     * Retake All Pics clears the flag and deletes the contract photos before opening the contract pages;
     * Add/Edit Pages keeps them.
     */
    fun takePic(view: View) {
        val sharedPref: SharedPreferences = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        val hasPages = sharedPref.getBoolean("hasContractPages", false)
        if(hasPages) {
            alert("You have already taken pictures of your contract.  Do you want to retake these pictures, or add new photos to the existing ones?",
                    "Retake Contract Pictures?", AdvanceAmountTakePicClosure(this, editor)).show()
        } else {
            openContractPages()
        }
    }

    /**
     * Opens the contractPages activity.
     */
    fun openContractPages() {
        val sharedPref: SharedPreferences = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        startActivity(Intent(this, contractPages::class.java))
    }

    /**
     * Refuses to continue until an amount is chosen and the how-did-you-hear answer is complete,
     * collecting every problem into a single alert.
     */
    fun advanceAmountNext(view: View) {

        Log.d("amount", amount.toString())

        // amount is 0 when nothing is selected, when the free-entry field is empty, or when it
        // holds no digits.
        if (amount == 0) {
            if (pendingOrListing == "Pending") {
                alert("Please enter the amount of money you would like to apply for (up to $25,000).",
                        "Enter Advance Amount") { okButton { } }.show()
            } else {
                alert("Please select the amount of money you would like to apply for.",
                        "Select Advance Amount") { okButton { } }.show()
            }
        } else {
            var validEntries = true
            var alertString = "Please correct the following issues:\n\n"

            // Builds the same prefixed string that saveApp stores, e.g. "Referral: " followed by
            // the extra field's text.
            var hearAboutApp = decideSpinner.selectedItem.toString()
            val hearOther = editDecideOther.text.toString()
            if (hearAboutApp == "Other") {
                hearAboutApp = "Other: " + hearOther
            } else if (hearAboutApp == "Referral") {
                hearAboutApp = "Referral: " + hearOther
            } else if (hearAboutApp == "I\u2019m an Advanced Commission Customer") {
                hearAboutApp = "AC Customer: " + hearOther
            } else if (hearAboutApp == "Select One") {
                hearAboutApp = ""
            }

            if (hearAboutApp == "") {
                validEntries = false
                alertString += "\u2022 Please share how you heard about us\n"
            } else if (hearAboutApp == "Other: ") {
                validEntries = false
                alertString += "\u2022 Please explain \"other\"\n"
            } else if (hearAboutApp == "Referral: ") {
                validEntries = false
                alertString += "\u2022 Please share who referred you\n"
            } else if (hearAboutApp == "AC Customer: ") {
                validEntries = false
                alertString += "\u2022 Please share what reminded you to get an advance\n"
            }

            if (!validEntries) {
                alert(alertString, "There is an error in your application") { okButton { } }.show()
            } else {
                // Saves before moving on, so the next screen sees the current values.
                saveApp()
                startActivity(Intent(this, contractPages::class.java))
            }
        }
    }

    // Utility methods
    fun showAlert(msg: String) {
        // Handles only "error" and "server_error"; any other message shows nothing.
        if (msg == "error") {

            alert("There was an error uploading your application.\n\nPlease check your internet connection and try again.",
                    "Error Uploading Application") { okButton { } }.show()

        } else if(msg == "server_error") {

            // Check for internet connection
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null active network means no connection, so the server alert is replaced with a
            // connectivity message.
            if(cm.activeNetworkInfo == null) {

                alert("It looks like you are not connected to the internet.  Please check your connection and try again.",
                        "No Internet Connection") { okButton { } }.show()

            } else {
                alert("We're sorry to say, there is an error with our servers.  Rest assured that we are working to fix it.  Please try to submit this information again later.",
                        "Server Error") { okButton { } }.show()
            }
        }
    }

    /**
     * The new-task and clear-task flags remove this activity and everything below it, leaving
     * listingOrPending as the only activity.
     */
    fun back() {
        saveApp()
        val lop = Intent(this, listingOrPending::class.java)
        lop.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(lop)
    }

    /**
     * Uses the same task clearing as back(), with trainingOrAdvance as the new root.
     */
    fun goHome() {
        saveApp()
        val home = Intent(this, trainingOrAdvance::class.java)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(home)
    }

    /**
     * Without clear flags, this screen stays on the back stack beneath my_account.
     */
    fun goToAccount() {
        saveApp()
        val myAccount = Intent(this, my_account::class.java)
        startActivity(myAccount)
    }

    /**
     * Copies the on-screen state into advApp and persists it. The how-did-you-hear answer is
     * stored with the same prefixes that onResume strips.
     */
    fun saveApp() {
        advApp.amountRequested = amount
        advApp.promoCode = editPromo.text.toString()
        advApp.decideToGetAdvance = decideSpinner.selectedItem.toString()
        // The position is stored separately, so onResume can restore the spinner without searching
        // for the text.
        advApp.decideSpinnerPos = decideSpinner.selectedItemPosition
        if (decideSpinner.selectedItem.toString() == "Other") {
            advApp.decideToGetAdvance = "Other: " + editDecideOther.text
        } else if (decideSpinner.selectedItem.toString() == "Referral") {
            advApp.decideToGetAdvance = "Referral: " + editDecideOther.text
        } else if (decideSpinner.selectedItem.toString() == "I\u2019m an Advanced Commission Customer") {
            advApp.decideToGetAdvance = "AC Customer: " + editDecideOther.text
        } else if (decideSpinner.selectedItem.toString() == "Select One") {
            advApp.decideToGetAdvance = ""
        }

        // Compares against the values snapshotted in onCreate. Any difference in amount, promo
        // code or answer counts as a change.
        val unchanged = amount == initialAmount
                && editPromo.text.toString() == initialPromo
                && advApp.decideToGetAdvance == initialDecideText
        // Only ever sets the flag to true. Reverting the edits does not clear a flag already set
        // by an earlier save.
        if (!unchanged) {
            advApp.createAppHasChanged = true
        }

        // Persists the application so that later screens and the next onCreate read these values.
        advApp.saveApplication(applicationContext)
    }

    /**
     * Keeps the free-entry field showing a formatted dollar amount and keeps amount equal to its
     * numeric value.
     */
    inner class MyTextWatcher(private val et: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Clearing the field entirely leaves it empty and sets amount to 0.
            if (s.isEmpty()) {
                amount = 0
            } else {
                try {
                    // Strips the dollar sign, commas and any other non-digits; text with no digits
                    // leaves an empty string, which parseInt rejects.
                    val str = s.replace("[^\\d]".toRegex(), "")
                    var num = Integer.parseInt(str)
                    // Divides by ten until within the cap, dropping the last digits typed. For
                    // example, with "$25,000" showing, typing 1 gives 250001, which becomes 25000.
                    while (num > 25000) {
                        num /= 10
                    }
                    amount = num
                    // For example, 7000 becomes "$7,000".
                    val formatter = DecimalFormat("#,###,###")
                    val commaStr = "$" + formatter.format(num)
                    // The listener is removed around setText so that rewriting the text does not
                    // call afterTextChanged again recursively.
                    et.removeTextChangedListener(this)
                    et.setText(commaStr)
                    // Moves the cursor to the end so further typing appends digits.
                    et.setSelection(et.text.length)
                    et.addTextChangedListener(this)
                } catch (e: NumberFormatException) {
                    et.removeTextChangedListener(this)
                    et.setText("Other")
                    et.setSelection(et.text.length)
                    et.addTextChangedListener(this)
                    amount = 0
                }
            }
        }
    }
}
