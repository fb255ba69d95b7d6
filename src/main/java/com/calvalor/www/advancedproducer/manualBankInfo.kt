/*
 * Screen for entering bank account details by hand. onCreate fills three text fields from shared
 * preferences, and save checks that none is empty before storing them. On success, save also
 * deletes a stored check image and returns result code 2 to the calling activity. The top-bar back
 * button and back(view) both finish without storing anything.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.ImageButton

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

import org.jetbrains.anko.alert

class manualBankInfo : AppCompatActivity() {

    private lateinit var mFirebaseAnalytics : FirebaseAnalytics

    lateinit var navBack : ImageButton
    lateinit var navLogo : ImageButton
    lateinit var navMenu : ImageButton

    lateinit var editNameOnAccount : EditText
    lateinit var editRoutingNumber : EditText
    lateinit var editAccountNumber : EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_bank_info)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        //Setting up nav bar buttons: back, logo and menu
        val topBar : ConstraintLayout = findViewById(R.id.topBar_MBI)

        navBack = topBar.findViewById(R.id.leftButton_TBD)
        navLogo = topBar.findViewById(R.id.logoButton_TBD)
        navMenu = topBar.findViewById(R.id.rightButton_TBD)

        //Remove the Menu button since it's not used on this page
        navMenu.visibility = View.GONE

        //Setting up Back Button
        navBack.setOnClickListener{
            finish()
        }

        editNameOnAccount = findViewById(R.id.editNameOnBankAccount_MBI)
        editRoutingNumber = findViewById(R.id.editRoutingNumber_MBI)
        editAccountNumber = findViewById(R.id.editAccountNumber_MBI)

        val sharedPref  = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
        // The "new" key is read only as the default when the primary key is missing, so if both
        // keys exist the primary key's value is shown.
        val nameOnAcct = sharedPref.getString("nameOnBankAcct", sharedPref.getString("newNameOnBankAcct",""))
        val routingNum = sharedPref.getString("bankRoutingNum", sharedPref.getString("newBankRoutingNum",""))
        val accountNum = sharedPref.getString("bankAcctNum", sharedPref.getString("newBankAcctNum",""))

        editNameOnAccount.setText(nameOnAcct)
        editRoutingNumber.setText(routingNum)
        editAccountNumber.setText(accountNum)
    }


    /**
     * Finishes without writing any field, so edits made on this screen are discarded.
     */
    fun back (view: View) {
        finish()
    }

    fun save (view: View) {
        val nameOnAcct = editNameOnAccount.text.toString()
        val routingNum = editRoutingNumber.text.toString()
        val accountNum = editAccountNumber.text.toString()
        // One bullet line is appended per empty field; for example, empty routing and account
        // numbers give the header followed by two bullets.
        var alertString = "Please fix the following issues:\n\n"
        var validEntries = true

        // Only an exactly empty string fails; a value of spaces passes.
        if (nameOnAcct == ""){
            alertString += "• Enter the Name on Your Bank Account\n"
            validEntries = false
        }

        if (routingNum == ""){
            alertString += "• Enter Your Routing Number\n"
            validEntries = false
        }

        if (accountNum == ""){
            alertString += "• Enter Your Bank Account Number\n"
            validEntries = false
        }

        if (!validEntries){
            alert (alertString,"There is an error in your entry:"){
                positiveButton("Okay"){}
            }.show()
        }else{
            val sharedPref  = getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)
            // Values go under the "new" keys and the primary keys are left untouched, so on
            // reopening onCreate shows these values only while the primary keys are absent.
            with(sharedPref.edit()){
                putString("newNameOnBankAcct", nameOnAcct)
                putString("newBankRoutingNum", routingNum)
                putString("newBankAcctNum", accountNum)
                apply()
            }

            //Check to see if there is an image file in the folder and delete it.
            val mediaStorageDir = File(applicationContext.filesDir, "AC_Cam")

            // Builds the path filesDir/AC_Cam/check_0.jpg; the file is removed only when
            // validation has passed.
            val mediaFile = File(mediaStorageDir.path + File.separator + "check_" + 0 + ".jpg")
            if (mediaFile.exists()) {
                mediaFile.delete()
            }

            // The result is set before finish so the calling activity receives code 2.
            setResult(2)
            finish()
        }
    }
}
