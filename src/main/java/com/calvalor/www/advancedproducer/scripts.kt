/*
 * Runs a branching dialog script that arrives as a JSON string in the "scriptJSON" intent extra,
 * showing one step at a time. onCreate parses the string into json, and setUpScript shows the
 * first action named in "actionOrder". Each action's "dialog" array is drawn into
 * innerLinearLayout by parseScript, and its "buttons" array becomes choice buttons via
 * parseButtons. A choice calls addToScript, which pushes the action name onto scriptActions, a
 * history stack that backOne pops to show the step before. setUpScript, addToScript and backOne
 * all dereference json with !!, so they need a successful parse first.
 */
package com.calvalor.www.advancedproducer

import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.toast
import org.jetbrains.anko.sdk25.coroutines.onClick

import org.json.JSONArray
import org.json.JSONObject

class scripts : NavBaseActivity() {

    lateinit var scrollView : ScrollView
    lateinit var buttonScrollView: ScrollView
    lateinit var innerLinearLayout : LinearLayout
    lateinit var bottomLayout: LinearLayout
    lateinit var buttonLayout: LinearLayout
    lateinit var constraintLayout: ConstraintLayout
    lateinit var backOneButton: Button
    lateinit var resetButton: Button
    /**
     * Raw script text; it is only replaced when the intent carries the "scriptJSON" extra.
     */
    var jsonStr: String = ""
    var json: JSONObject? = null
    /**
     * History of visited action names: the first entry is the starting action and the last is the
     * step on screen, so its size is the current depth.
     */
    var scriptActions: ArrayList<String>? = null

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    // Nav Bar items
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scripts)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // All three nav buttons are looked up inside the topBar_S container rather than the whole
        // activity layout.
        navBack = findViewById<ConstraintLayout>(R.id.topBar_S).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_S).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_S).findViewById<ImageButton>(R.id.rightButton_TBD)

        navBack.setOnClickListener { finish() } // Go back
        navLogo.setOnClickListener{ goHome() } // Go back home
        navMenu.setOnClickListener{ openDrawer() }

        scrollView = findViewById<ScrollView>(R.id.scrollView_CP)
        buttonScrollView = findViewById<ScrollView>(R.id.buttonScroll_S)
        constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout_S)
        innerLinearLayout = findViewById<LinearLayout>(R.id.innerLinearLayout_S)
        bottomLayout = findViewById<LinearLayout>(R.id.bottomLayout_S)
        buttonLayout = findViewById<LinearLayout>(R.id.buttonLayout_S)

        resetButton = findViewById<Button>(R.id.resetButton_S)
        backOneButton = findViewById<Button>(R.id.backOneButton_S)

        backOneButton.onClick {backOne()}
        // Reset rebuilds from the first action, and setUpScript replaces the history with a fresh
        // one-entry list. Without a script there is nothing to reset.
        resetButton.onClick { if (json != null) setUpScript() }

        if(intent.hasExtra("scriptJSON")) {
            jsonStr = intent.getStringExtra("scriptJSON")
        }

        // Any Throwable from parsing leaves json null, so the branch below skips drawing a script.
        try {
            json = JSONObject(jsonStr)
            Log.d("JSON", "SUCCESS")
        } catch (ex: Throwable) {
            Log.e("My App", "Could not parse malformed JSON: \"" + jsonStr + "\"")
        }

        if(json != null) {
            setUpScript()
        } else {
            // JSON didn't load successfully
            Log.d("JSON", "NULL!!!!")
        }
    }

    /**
     * Reads only the first entry of "actionOrder" and looks it up in the "script" object, which
     * maps action names to objects holding "dialog" and "buttons". An empty actionOrder leaves the
     * dialog area blank and the old buttons in place.
     */
    fun setUpScript() {
        innerLinearLayout.removeAllViews()

        val actionOrder = json!!.get("actionOrder") as JSONArray
        if(actionOrder.length() != 0) { // Check that there is at least one scriptAction
            val script = json!!.get("script") as JSONObject
            val script_start = script.get(actionOrder[0] as String) as JSONObject

            val dialog = script_start.getJSONArray("dialog")
            val buttons = script_start.getJSONArray("buttons")
            // A new list drops any earlier history, so parseScript sees depth 1, shows the title
            // and grays the back button.
            scriptActions = ArrayList()
            scriptActions?.add(actionOrder[0] as String)

            parseScript(dialog)
            parseButtons(buttons)
        }
    }

    /**
     * An empty dialog array returns at once, so the previous step's text stays on screen while
     * parseButtons still replaces the buttons.
     */
    fun parseScript(dialog: JSONArray) {
        if(dialog.length() != 0) {
            innerLinearLayout.removeAllViews() // Clear layout

            // Depth above 1 means there is a step to return to, so the back button is shown active
            // in green; at the first step it is gray and the script title is drawn above the
            // dialog.
            if (scriptActions != null && scriptActions!!.size > 1) {
                backOneButton.backgroundColor = ContextCompat.getColor(applicationContext, R.color.acGreen)
            } else{
                backOneButton.backgroundColor = ContextCompat.getColor(applicationContext, R.color.gray) // Make button gray

                // Put title
                val titleText = TextView(this) // Title element
                titleText.text = json!!.get("scriptName") as String
                titleText.setTextColor(ContextCompat.getColor(applicationContext, R.color.acBlue)) // Set a color
                titleText.setTypeface(Typeface.createFromAsset(assets, "font/open_sans_semibold.ttf"))
                titleText.textSize = 25f
                titleText.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                titleText.setPadding(0, 0, 0, 24) // left, top, right, bottom
                innerLinearLayout.addView(titleText)
            }

            val len = dialog.length()
            var color: Int
            val scrollTo = 0
            for (i in 0 until len){
                val message = dialog.get(i) as JSONObject

                // Make different color
                if(i % 2 == 0){
                    color = ContextCompat.getColor(applicationContext, R.color.acBlue)
                } else{
                    color = ContextCompat.getColor(applicationContext, R.color.acPlum)
                }

                // Create name box
                val name = message.get("personName") as String
                val nameBox = TextView(this) // Bottom Layout
                nameBox.text = "$name:"

                nameBox.setTextColor(color) // Set correct color
                nameBox.setTypeface(Typeface.createFromAsset(assets, "font/open_sans_semibold.ttf"))
                nameBox.textSize = 20f
                // Both boxes get the history depth as their id, so every view of one step shares
                // the same id.
                nameBox.setId(scriptActions!!.size)

                // Create statement box
                val statementBox = TextView(this) // Bottom Layout
                statementBox.text = message.get("personStatement") as String

                statementBox.setTextColor(color) // Set correct color
                statementBox.setTypeface(Typeface.createFromAsset(assets, "font/open_sans.ttf"))
                statementBox.textSize = 20f
                statementBox.setPadding(0, 0, 0, 24) // left, top, right, bottom
                statementBox.setId(scriptActions!!.size)

                // A line with no speaker is a heading
                if(name == ""){
                    // This is a heading!
                    color = ContextCompat.getColor(applicationContext, R.color.gray)
                    nameBox.setTextColor(color) // Set correct color
                    nameBox.setTypeface(nameBox.typeface, Typeface.BOLD_ITALIC)

                    statementBox.setTextColor(color) // Set correct color
                    statementBox.setTypeface(statementBox.typeface, Typeface.BOLD_ITALIC);

                    innerLinearLayout.addView(statementBox)

                }else{
                    // This isn't a heading
                    innerLinearLayout.addView(nameBox)
                    innerLinearLayout.addView(statementBox)
                }

            } // end for dialog

            //Scroll to top
            scrollView.post {
                scrollView.scrollY = scrollTo
            }
        }
    }

    fun parseButtons(buttons: JSONArray){
        buttonLayout.removeAllViews() // Clear layout

        // Uses the system display metrics, so sizes follow the whole screen rather than this
        // window.
        val dm = Resources.getSystem().displayMetrics

        // Button width is the smaller of 320dp and screen width minus 64dp. For example, with
        // density 2 and a width of 1080px it is min(640, 952) = 640px, and the height below is 40
        // + 640/7 (integer division, 91) = 131px.
        val buttonWidth : Int = minOf(320*dm.density, dm.widthPixels - 64 * dm.density).toInt();

        // A step with no buttons is the end of the script, so a single Finish button closes the
        // activity.
        if(buttons.length() == 0){ // Check if there are buttons
            // End of script
            val semiboldFont = Typeface.createFromAsset(assets, "font/open_sans_semibold.ttf")

            val finishButton = Button(this)
            finishButton.setText("Finish")
            finishButton.setTypeface(semiboldFont)
            finishButton.setTextSize(17f)
            finishButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.acBlue)) // Set text color
            finishButton.setBackgroundResource(R.drawable.white_button_blue_border)
            finishButton.onClick { finish() }

            buttonLayout.addView(finishButton)
            // The green bar marks the end of the script.
            buttonLayout.backgroundColor = ContextCompat.getColor(applicationContext, R.color.acGreen)

            // Size the finish button
            finishButton.post (object: Runnable {
                override fun run() {
                    var params = LinearLayout.LayoutParams(buttonWidth, (20 * dm.density + buttonWidth / 7).toInt())

                    params.setMargins(0, 0 ,0 ,24)

                    finishButton.setLayoutParams(params)
                }
            })

        } else {
            // Only the end of the script has the green bar
            buttonLayout.background = null
            // Set button parameters
            for(i in 0..buttons.length()-1){
                var buttonJSON = buttons.get(i) as JSONObject
                val title = buttonJSON.get("title") as String
                val actionName = buttonJSON.get("actionName") as String

                // Generate button
                val semiboldFont = Typeface.createFromAsset(assets, "font/open_sans_semibold.ttf")

                val textButton = Button(this)
                textButton.setText(title)
                textButton.setTypeface(semiboldFont)
                textButton.setTextSize(17f)
                textButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.white)) // Set text color
                textButton.setBackgroundResource(R.drawable.blue_button)
                // Each click handler captures its own actionName, which is the key looked up in
                // "script" by addToScript.
                textButton.onClick { addToScript(actionName) }

                val paramsButton = LinearLayout.LayoutParams(buttonWidth, (20 * dm.density + buttonWidth / 7).toInt())
                paramsButton.setMargins(0, 0 ,0 ,24)

                buttonLayout.addView(textButton, paramsButton)

                // Re-applies the same size after layout and adds 16px start and end margins, which
                // the params used in addView lack.
                textButton.post (object: Runnable {
                    override fun run() {
                        var params = LinearLayout.LayoutParams(buttonWidth, (20 * dm.density + buttonWidth / 7).toInt())

                        params.setMargins(0, 0 ,0 ,24)
                        params.setMarginStart(16)
                        params.setMarginEnd(16)

                        textButton.setLayoutParams(params)
                    }
                })
            }

            // Update BB Scroll
            buttonLayout.post (object: Runnable {
                override fun run() {
                    val maxHeightLayout = findViewById<LinearLayout>(R.id.maxHeightLayout_S)
                    val constraintHeight = (maxHeightLayout.height - 8 * dm.density).toInt()

                    val paramsScrollBack = ConstraintLayout.LayoutParams(scrollView.width, scrollView.height)
                    val paramsScrollBelow = ConstraintLayout.LayoutParams(scrollView.width, scrollView.height)


                    // Check if layouts need to be resized
                    if(innerLinearLayout.height < constraintHeight/2){ // inner linear layout is smaller than half, use space
                        paramsScrollBack.height = innerLinearLayout.height
                        paramsScrollBelow.height = constraintHeight - innerLinearLayout.height

                    } else if(buttonLayout.height < constraintHeight/2) {
                        paramsScrollBack.height = constraintHeight - buttonLayout.height
                        paramsScrollBelow.height = buttonLayout.height

                    } else{
                        paramsScrollBack.height = constraintHeight/2
                        paramsScrollBelow.height = constraintHeight/2
                    }

                    // The two LayoutParams objects only carry the computed heights, which are
                    // written into each scroll view's existing params.
                    scrollView.layoutParams.height = paramsScrollBack.height
                    buttonScrollView.layoutParams.height = paramsScrollBelow.height
                }
            })
        }
    }

    /**
     * The name is pushed before rendering so parseScript sees the new depth and colours the back
     * button to match.
     */
    fun addToScript(action_name: String){
        scriptActions!!.add(action_name)

        val script = json!!.get("script") as JSONObject

        try{
            val actionJSON = script.get(action_name) as JSONObject

            val dialog = actionJSON.getJSONArray("dialog")
            val buttons = actionJSON.getJSONArray("buttons")

            parseScript(dialog)
            parseButtons(buttons)
        }catch(e: Exception){
            toast("Our apologies, but there is something wrong with this script.")
            scriptActions!!.removeAt(scriptActions!!.lastIndex)
        }
    }

    /**
     * Needs at least two entries, so the first step is never popped. Example: [A, B, C] loses C,
     * then B is taken and removed, leaving [A], and addToScript(B) pushes it back and redraws it,
     * giving [A, B].
     */
    fun backOne() {
        // Remove current action from script
        if(scriptActions != null && scriptActions!!.size > 1){
            scriptActions!!.removeAt(scriptActions!!.lastIndex)

            // reload page without choice
            val previousAction = scriptActions!!.get(scriptActions!!.lastIndex)
            scriptActions!!.removeAt(scriptActions!!.lastIndex)

            addToScript(previousAction)
        }
    }

    /**
     * Opens the account screen on top of this one without closing it.
     */
    fun goToAccount() {
        val myAccount = Intent(this, my_account::class.java)
        startActivity(myAccount)
    }

    /**
     * Clearing the task makes the home screen the only activity left, so back navigation cannot
     * return into the script.
     */
    fun goHome(){
        val home = Intent(this, trainingOrAdvance::class.java)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(home)
    }

    /**
     * Closes this activity; the View parameter gives it the form of a click handler.
     */
    fun back (view: View) { finish() } // Go back

}
