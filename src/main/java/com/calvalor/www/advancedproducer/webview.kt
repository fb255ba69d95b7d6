/*
 * Shows a remote document in a WebView through the Google Docs viewer, under a top bar whose
 * buttons close the screen, return home or open the drawer. onCreate binds the views and wires the
 * bar, then checks connectivity: with no network, an alert closes the screen on Okay or cancel.
 * Otherwise the document address comes from the url extra when a pdf extra is also present, or
 * else from the url query parameter of the intent data, and is encoded into the viewer address.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import com.google.firebase.analytics.FirebaseAnalytics
import org.jetbrains.anko.alert

class webview : NavBaseActivity() {

    /*****************************************************
     *
     * VARIABLE DECLARATIONS - PAGE SPECIFIC
     *
     *****************************************************/

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    lateinit var webview :WebView
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton

    /*****************************************************
     *
     * ONCREATE - JUST AT STARTUP
     *
     *****************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Must come before the findViewById calls, which search this layout.
        setContentView(R.layout.activity_webview)

        /*****************************************************
         *
         * VARIABLE DEFINITIONS - PAGE SPECIFIC DOWN HERE
         *
         *****************************************************/

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        webview = findViewById<WebView>(R.id.webview_WV)

        // Each bar button is looked up inside the topBar_WV container, so the _TBD ids resolve
        // only within that bar.
        navBack = findViewById<ConstraintLayout>(R.id.topBar_WV).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo= findViewById<ConstraintLayout>(R.id.topBar_WV).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_WV).findViewById<ImageButton>(R.id.rightButton_TBD)

        /*****************************************************
         *
         * ORIGINAL CONTENT
         *
         *****************************************************/

        navBack.setOnClickListener { this.finish() }

        navLogo.setOnClickListener { this.goHome() }

        navMenu.setOnClickListener { this.openDrawer() }

        // VERIFY THERE IS INTERNET ACCESS - IF NOT, POP A WARNING
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is available
        if (cm.activeNetworkInfo == null) {
            alert("It looks like you are not connected to the internet.  Please check your connection and try again.","No Internet Connection") {
                positiveButton("Okay") { finish() }
                // Both ways out of the alert finish the activity.
                onCancelled { finish() } }.show()

        } else {
            // PDF URL PASSED AS EXTRAS, OTHERWISE TAKEN FROM THE INTENT DATA
            if (intent.hasExtra("pdf") && intent.hasExtra("url")) {
                val url = intent.getStringExtra("url")
                // Uri.encode escapes the address so its own characters cannot split the viewer's
                // query; e.g. a=1&b=2 becomes a%3D1%26b%3D2.
                var viewerUrl = "https://docs.google.com/gview?embedded=true&url=${Uri.encode(url)}"
                webview.getSettings().setJavaScriptEnabled(true)

                webview.loadUrl(viewerUrl)
            } else {
                // Requires a data URI carrying a url query parameter; null data makes the !! below
                // throw.
                val uri: Uri? = intent.data
                //load view
                var viewerUrl = "https://docs.google.com/gview?embedded=true&url=${Uri.encode(uri!!.getQueryParameter("url"))}"
                webview.getSettings().setJavaScriptEnabled(true)

                webview.loadUrl(viewerUrl)
            }
        }
    }

    fun goToAccount(){
        // Starts my_account above this screen, which stays in the back stack.
        val myAccount = Intent(this, my_account::class.java)
        startActivity(myAccount)
    }

    fun back(view: View) {
        finish()
    }

    fun goHome () {
        val home = Intent(this, trainingOrAdvance::class.java).apply {
            // CLEAR_TASK with NEW_TASK empties the task before trainingOrAdvance starts, so back
            // cannot return to this screen.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK }
        startActivity(home)
    }

}
