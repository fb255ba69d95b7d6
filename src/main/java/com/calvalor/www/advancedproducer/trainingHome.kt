/*
 * Builds a training menu screen from a JSON document and fills it with one button per menu item.
 * onCreate wires the top-bar buttons and reads an optional menu name from the launching intent.
 * setUpButtons then picks the matching menu and resolves each item either to a guide's training
 * JSON or to a submenu name. Guide buttons open the video activity. Submenu buttons relaunch this
 * same activity with the new name, so nested menus stack up as separate instances. Every tap is
 * logged to analytics before navigating.
 */
package com.calvalor.www.advancedproducer

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import com.google.firebase.analytics.FirebaseAnalytics
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONArray
import org.json.JSONObject

class trainingHome : AppCompatActivity() {

    lateinit var logoButton : ImageButton
    lateinit var myAccountButton : ImageButton

    lateinit var buttonLayout : LinearLayout

    /**
     * Set in onCreate before any button exists; the click handlers call it with a safe call, so a
     * null instance just skips logging.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * An empty value means "show the main menu". It is filled from the intent extra, or else
     * replaced by mainMenuName in setUpButtons.
     */
    var menuName : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_home)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        this.logoButton = (this.findViewById(R.id.topBar_TH) as ConstraintLayout).findViewById(R.id.logoButton_TB)
        this.myAccountButton = (this.findViewById(R.id.topBar_TH) as ConstraintLayout).findViewById(R.id.myAccountButton_TB)
        this.buttonLayout = this.findViewById(R.id.buttonLayout_TH)

        logoButton.setOnClickListener() {
            goHome()
        }
        myAccountButton.setOnClickListener() {
            goToAccount()
        }

        // When the extra is absent, menuName stays empty and setUpButtons falls back to the main
        // menu.
        if (this.intent.hasExtra("menuName")) {
            menuName = this.intent.getStringExtra("menuName")
        }

        setUpButtons()
    }

    /**
     * Any missing key or wrong value type raises an exception that lands in the outer catch. That
     * ends the loop, so buttons added before the failure stay and later ones are never created.
     */
    fun setUpButtons() {
        try {
            val trainingJSONObj = trainingJson().jsonObj(this)

            val trainingMenus = trainingJSONObj["trainingMenus"] as JSONObject
            val menuList = trainingMenus["menuList"] as JSONArray
            var mainMenuName = trainingMenus["mainMenuName"] as String

            if (menuName == ""){
                menuName = mainMenuName
            }

            var trainingGuides = trainingJSONObj["trainingGuides"] as JSONArray

            val params = LinearLayout.LayoutParams(
                    888,
                    177)
            params.setMargins(0, 0, 0, 24)

            // Defaults to the first menu, so an unknown menuName still shows something.
            var menu = menuList[0] as JSONObject

            if (menuName != "") {
                // There is no break here, so if several menus share a name, the last one wins.
                for (index in 0 until menuList.length()) {
                    var thisMenu = menuList[index] as JSONObject
                    var thisMenuName = thisMenu["menuName"] as String

                    Log.d("thisMenuName", thisMenuName)

                    if (thisMenuName == menuName) {
                        menu = thisMenu
                    }
                }
            }

            var menuItems = menu["menuItems"] as JSONArray

            var comingSoonJSON : JSONObject? = null

            // Finds the first guide named "Coming Soon"; its training JSON stands in for any guide
            // flagged as coming soon. The break keeps the first match.
            for (guideIndex in 0 until trainingGuides.length()) {
                val guide = trainingGuides[guideIndex] as JSONObject
                val guideName = guide["name"] as String

                if (guideName == "Coming Soon") {
                    try {
                        comingSoonJSON = guide["trainingJson"] as JSONObject
                    }
                    catch (e: Exception) {
                        Log.d("e", e.localizedMessage.toString())
                    }

                    break
                }
            }

            for (index in 0 until menuItems.length()) {
                var menuItem = menuItems[index] as JSONObject

                var buttonTitle = menuItem["menuItemTitle"] as String
                var goTo = menuItem["guideSubmenuName"] as String
                var toGuide : Boolean = false
                var toSubmenu : Boolean = false


                // The flags are JSON strings. Only "true" and "True" count; any other string means
                // false. A missing key or a non-string value throws and stops all remaining
                // buttons.
                if (menuItem["toGuide"] as String == "true") {
                    toGuide = true
                }
                else if (menuItem["toGuide"] as String == "True"){
                    toGuide = true
                }

                if (menuItem["toSubmenu"] as String == "true") {
                    toSubmenu = true
                }
                else if (menuItem["toSubmenu"] as String == "True"){
                    toSubmenu = true
                }

                var comingSoon = false
                var trainingJSON : JSONObject? = null

                if (toGuide) {
                    // This loop also has no break, so the last guide whose name equals goTo
                    // supplies the JSON.
                    for (guideIndex in 0 until trainingGuides.length()) {
                        val guide = trainingGuides[guideIndex] as JSONObject
                        val guideName = guide["name"] as String

                        Log.d("guide=", guide.toString())
                        Log.d("guideName", guideName + " != " + goTo)


                        if (guideName == goTo) {
                            try {
                                // If the guide has no trainingJson, the exception is logged and
                                // trainingJSON stays null, so no button is added for this item.
                                trainingJSON = guide["trainingJson"] as JSONObject
                            }
                            catch (e: Exception) {
                                Log.d("e", e.localizedMessage.toString())
                            }

                            if (trainingJSON != null) {
                                // The comingSoon key must exist, or the exception aborts the whole
                                // menu.
                                val comingSoonStr = trainingJSON["comingSoon"] as String

                                if ((comingSoonStr == "True") || (comingSoonStr == "true")) {
                                    comingSoon = true

                                    // Example: a guide has comingSoon "True" and a "Coming Soon"
                                    // guide exists, so the button opens the placeholder JSON and
                                    // is dimmed. Without a placeholder, the button is still dimmed
                                    // but opens the guide's own JSON.
                                    if (comingSoonJSON != null) {
                                        trainingJSON = comingSoonJSON
                                    }
                                }
                            }
                        }
                    }
                }

                val button = Button(this)
                button.setText(buttonTitle)
                button.setBackgroundResource(R.drawable.blue_button)
                button.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                button.setTypeface(Typeface.createFromAsset(assets,"font/open_sans_semibold.ttf"))
                button.setTextSize(17f)

                // Dimming only changes the look to 35% opacity; the button stays clickable.
                if (comingSoon) {
                    button.setBackgroundResource(R.drawable.inactive_rounded_button)
                    button.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                    button.setAlpha(.35f)
                }

                // An item with both flags set takes the guide path only. An item with neither flag
                // builds a button that is never added to the layout.
                if (toGuide) {
                    Log.d("To Guide, Null JSON", trainingJSON.toString())

                    if (trainingJSON != null) {
                        buttonLayout.addView(button, params)
                        Log.d("Add Button", "W/Training")
                        // The lambda captures this iteration's trainingJSON and buttonTitle, so
                        // each button keeps its own target.
                        button.onClick {
                            val bundle = Bundle()
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "To Guide: " + buttonTitle)

                            mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                            goToVideo(trainingJSON!!)
                        }
                    }
                }
                else if (toSubmenu){
                    buttonLayout.addView(button, params)
                    Log.d("Add Button", "W/Submenu")
                    button.onClick {
                        val bundle = Bundle()
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "To Submenu: " + buttonTitle)

                        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                        goToSubmenu(goTo)
                    }
                }

            }
        }
        catch (e: Exception) {
            Log.d("JSON Error","Could not parse JSON " + e.localizedMessage)
        }

    }

    fun goHome() {
        val home = Intent(this, trainingOrAdvance::class.java)
        // Clearing the task means Back from the home screen does not return to the training menus.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        startActivity(home)
    }

    fun goToAccount() {
        val myAccount = Intent(this, my_account::class.java)

        startActivity(myAccount)
    }

    fun goToVideo(trainingJSON : JSONObject) {
        val video = Intent(this, trainingVideo::class.java)
        // Passes the JSON as a string, since the intent carries it as a string extra.
        video.putExtra("jsonStr", trainingJSON.toString())

        startActivity(video)
    }

    fun goToSubmenu(goTo : String){
        // Reopens this activity with the submenu's name. Back finishes it and returns to the
        // parent menu.
        val training = Intent(this, trainingHome::class.java)
        training.putExtra("menuName", goTo)

        startActivity(training)
    }

    /**
     * Takes a View so it can be bound as a layout onClick handler.
     */
    fun back(view: View) {
        finish()
    }
}
