/*
 * Builds a scrolling screen of training-guide cards from a menu read out of training JSON, picked
 * by a menu name passed in the launching intent. onCreate wires the top bar, computes pixel sizes
 * into fields, then parses the menu and calls layoutSections, which appends a title card, then the
 * guide cards from addGuides, then recurses into each submenu. Each guide card loads an image
 * through Picasso and, when tapped, logs an analytics event and opens trainingVideo with the
 * guide's title and JSON. The size fields must be set before layoutSections runs, because both
 * builders read them.
 */
package com.calvalor.www.advancedproducer

import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONObject

class trainingGuidesSubmenu : NavBaseActivity() {
    /**
     * Null until onCreate assigns it; the card click handler checks for null before sending
     * analytics.
     */
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * The root menu built in onCreate; layoutSections compares each section against it with == to
     * give only the root the larger lead title card.
     */
    var mainMenu: Menu? = null
    var menuName = ""
    /**
     * Taken from the "color" intent extra, defaulting to 0; the root title card treats 0 as "use
     * acBlue".
     */
    var color = 0

    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton


    /**
     * All sizes below are in pixels. For example, on a 1080x1920 screen with density 3: cardWidth
     * 981, cardHeight 1280, leadCardHeight 240, leftPadding 49, padding 24.
     */
    var cardWidth = 0
    var cardHeight = 0
    var leadCardWidth = 0
    var leadCardHeight = 0
    var leftPadding = 0
    var padding = 0

    lateinit var verticalLayout: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_guides_submenu)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val constraintLayout = findViewById<ConstraintLayout>(R.id.topBar_TGSM)
        navBack = constraintLayout.findViewById(R.id.leftButton_TBD)
        navLogo = constraintLayout.findViewById(R.id.logoButton_TBD)
        navMenu = constraintLayout.findViewById(R.id.rightButton_TBD)

        navBack.setOnClickListener { finish() }
        navLogo.setOnClickListener { goHome() }
        navMenu.setOnClickListener {
            openDrawer()
        }

        //Metrics for spacing
        val screenMetrics = Resources.getSystem().displayMetrics
        leadCardWidth = screenMetrics.widthPixels
        cardWidth = (screenMetrics.widthPixels/1.1).toInt()
        cardHeight = (screenMetrics.heightPixels/1.5).toInt()
        leadCardHeight = (80 * screenMetrics.density).toInt()
        leftPadding = (screenMetrics.widthPixels - cardWidth)/2
        // Density is truncated before multiplying, so a density of 2.625 gives 2 * 8 = 16 rather
        // than 21.
        padding = screenMetrics.density.toInt() * 8

        verticalLayout = findViewById(R.id.verticalLayout_TGSM)

        //Intent passed value
        color = intent.getIntExtra("color",0)
        // Without a "menuName" extra, nothing is parsed and the list stays empty.
        if(intent.hasExtra("menuName")){
            menuName = intent.getStringExtra("menuName")
            // Any exception from parsing or building is only logged. Views already added before
            // the failure stay on screen.
            try{
                val json = trainingJson().jsonObj(this)
                mainMenu = Menu().createMenuList(menuName, json, this)
                if (mainMenu != null) {
                    layoutSections(mainMenu!!)
                }
            } catch (e: Exception) {
                Log.d("JSON Error", "Could not parse JSON " + e.localizedMessage)
            }
        }


    }


    /**
     * Adds the title card of a menu section, its guides and then its submenus
     *
     * @param menu
     */
    fun layoutSections(menu: Menu) {
        val titleCard = LinearLayout(this)
        titleCard.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.gray))
        val cardText = TextView(this)
        cardText.text = menu.name
        cardText.setTextSize(20f)
        cardText.typeface = Typeface.createFromAsset(this.assets, "font/open_sans_semibold.ttf")
        // This checks the passed color even for non-root sections, whose background stays gray.
        if (color == ContextCompat.getColor(applicationContext,R.color.acGreen)) {
            cardText.setTextColor(ContextCompat.getColor(applicationContext,R.color.dark_gray))
        } else {
            cardText.setTextColor(ContextCompat.getColor(applicationContext,R.color.white))
        }
        cardText.maxLines = 2
        cardText.ellipsize = TextUtils.TruncateAt.END
        cardText.setPadding(padding*2, 0, padding*2, 0)
        cardText.gravity = Gravity.CENTER

        // Non-root title cards span the full screen width and take cardHeight. The root branch
        // below switches to leadCardHeight, which is 80dp.
        var cardParams = LinearLayout.LayoutParams(leadCardWidth, cardHeight)
        cardParams.setMargins(0, 0, 0, padding * 2)
        var cardTextParams = LinearLayout.LayoutParams(leadCardWidth, cardHeight)

        if(menu == mainMenu){
            cardText.setTextSize(25f)
            if(color != 0){
                titleCard.setBackgroundColor(color)
            } else {
                titleCard.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.acBlue))
            }
            cardParams = LinearLayout.LayoutParams(leadCardWidth, leadCardHeight)
            cardParams.setMargins(0, 0, 0, padding * 2)
            cardTextParams = LinearLayout.LayoutParams(leadCardWidth, leadCardHeight)
        }

        titleCard.addView(cardText, cardTextParams)
        verticalLayout.addView(titleCard, cardParams)

        // Sections come out depth-first: the title, then the guide cards, then each submenu's
        // section in turn.
        addGuides(menu)


        for (submenu in menu.submenu) {
            layoutSections(submenu)
        }
    }


    /**
     * Method to create view of menu items
     *
     * @param menu
     */
    fun addGuides(menu: Menu) {

        // This one drawable instance becomes the background of every card container built in this
        // call.
        val shadow = resources.getDrawable(android.R.drawable.dialog_holo_light_frame)

        //Parameters
        val relParams = LinearLayout.LayoutParams(cardWidth + padding*2, cardHeight + padding*2)
        relParams.setMargins(leftPadding - padding, 0, 0, padding * 2)

        val cardParams = LinearLayout.LayoutParams(cardWidth, cardHeight)

        // Gives the image a 16:9 box across the card width, e.g. 981 * 9 / 16 = 551.
        val imageParams = LinearLayout.LayoutParams(cardWidth, cardWidth * 9 / 16)
        val screenMetrics = Resources.getSystem().displayMetrics
        val timeParams = LinearLayout.LayoutParams(cardWidth-padding, screenMetrics.density.toInt() * 20)
        // The title text takes whatever height remains. In the example above: 1280 - 551 - 60 - 24
        // = 645.
        val textParams = LinearLayout.LayoutParams(cardWidth, cardHeight - imageParams.height - timeParams.height - padding)


        // Each guide becomes a RelativeLayout that stacks the card, an optional overlay and a
        // transparent button. The button is added last, so it sits on top and catches taps across
        // the whole card.
        for(guide in menu.guides){
            val cardLayout = RelativeLayout(this)
            cardLayout.setBackgroundDrawable(shadow)

            val card = LinearLayout(this)
            card.setOrientation(LinearLayout.VERTICAL)

            val cardButton = Button(this)
            cardButton.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.clear))

            val cardImage = ImageView(this)
            cardImage.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.white))
            cardImage.scaleType = ImageView.ScaleType.FIT_CENTER

            val cardText = TextView(this)
            cardText.text = guide.title
            cardText.setTextSize(25f)

            cardText.typeface = Typeface.createFromAsset(this.assets, "font/open_sans_semibold.ttf")
            cardText.maxLines = 3
            cardText.ellipsize = TextUtils.TruncateAt.END
            cardText.setPadding(padding * 3, 0, padding * 3, 0)
            cardText.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT

            val cardTimeText = TextView(this)
            cardTimeText.setTextSize(17f)
            cardTimeText.typeface = Typeface.createFromAsset(this.assets, "font/open_sans.ttf")
            cardTimeText.gravity = Gravity.RIGHT
            cardTimeText.text = guide.time


            card.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.white))
            cardText.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.clear))
            cardText.setTextColor(ContextCompat.getColor(applicationContext,R.color.acBlue))
            cardTimeText.setTextColor(ContextCompat.getColor(applicationContext,R.color.acBlue))


            var picassoUrl = ""

            // Use the thumbnail if given, otherwise the YouTube preview image of the video
            if(guide.thumbnailUrl!=""){
                picassoUrl = guide.thumbnailUrl
            } else if (guide.videoUrl != "") {
                // Keeps the last path segment, then the text after "v=" up to the next "&".
                // "…/watch?v=abc", "…/watch?v=abc&t=30" and "…/abc" all yield "abc".
                var videoID = guide.videoUrl.split("/").last()
                if(videoID.contains("=")){
                    videoID = videoID.split("v=").last().split("&").first()
                }
                picassoUrl = "https://img.youtube.com/vi/$videoID/mqdefault.jpg"
            }


            picassoImage(cardImage, picassoUrl)
            card.addView(cardImage, imageParams)
            card.addView(cardText, textParams)
            card.addView(cardTimeText, timeParams)
            cardLayout.addView(card,cardParams)

            // The overlay is a dimmed view with rotated text, the same size as the card. It is
            // added before cardButton, so coming-soon cards still respond to taps.
            if(guide.comingSoon){
                val comingSoonText = TextView(this)
                comingSoonText.text = "Coming Soon"
                comingSoonText.setTextColor(ContextCompat.getColor(applicationContext,R.color.white))
                comingSoonText.setTextSize(30f)
                comingSoonText.typeface = Typeface.createFromAsset(this.assets, "font/open_sans_semibold.ttf")
                comingSoonText.gravity = Gravity.CENTER
                comingSoonText.setRotation(-45f)

                val overlay  = View(this)
                overlay.setBackgroundColor(ContextCompat.getColor(applicationContext,R.color.dark_gray))
                overlay.setAlpha(0.85f)

                cardLayout.addView(overlay,cardParams)
                cardLayout.addView(comingSoonText,cardParams)
            }
            cardLayout.addView(cardButton, cardParams)
            verticalLayout.addView(cardLayout, relParams)


            // Analytics is skipped while the instance is null, but navigation to the video always
            // happens.
            cardButton.onClick {
                val mFirebaseAnalytics = mFirebaseAnalytics
                if(mFirebaseAnalytics != null) {
                    val screenName = "Training"
                    val contentType = "Information Card_Training Guide_Info Card " + guide.guideName
                    val contentID = "Information Card_Training Guide_Info Card " + guide.guideName
                    Analytics().sendAnalyticsEvent(mFirebaseAnalytics, screenName, contentType, contentID)
                }
                goToVideo(guide.title, guide.trainingJSON!!)
            }
        }
        // Guide cards for nested submenus come under their own titles from layoutSections.
    }

    /**
     * The JSON travels as a string because Intent extras cannot carry a JSONObject directly.
     */
    fun goToVideo(title: String, trainingJSON: JSONObject){
        val intent= Intent(this, trainingVideo::class.java)
        intent.putExtra("title", title)
        intent.putExtra("jsonStr", trainingJSON.toString())
        startActivity(intent)
    }




    /**
     * Method gets thumbnail of video using picasso library
     *
     * @param imageView
     * @param urlStr
     */
    fun picassoImage(imageView: ImageView, urlStr: String){
        if(urlStr == ""){
            Picasso.with(applicationContext).load(R.drawable.ap_green_logo).into(imageView)
        } else {
            Picasso.with(applicationContext).load(urlStr).placeholder(R.drawable.ap_green_logo).into(imageView)
        }
    }

    //=========================================
    //Navigation Bar Methods
    //=========================================
    /**
     * Returns to the home screen in a new task
     */
    fun goHome() {
        // NEW_TASK together with CLEAR_TASK leaves trainingOrAdvance as the only activity in its
        // task, so Back does not return here.
        val intent = Intent(this, trainingOrAdvance::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }


    /**
     * Open My Account Page
     */
    fun goToAccount() {
        val intent = Intent(this, my_account::class.java)
        startActivity(intent)
    }

}
