/*
 * Builds the training guides screen as a vertical stack of horizontally scrolling rows, one row
 * per top-level submenu parsed from the training JSON. onCreate measures card sizes from the
 * display and hands the parsed menu to layoutSections, which creates each row with a colored lead
 * card and then calls addGuides to fill it. addGuides adds guide cards up to a fixed limit, then a
 * "More" card, and recurses into nested submenus while the row still has room. Card taps open the
 * video screen or the submenu screen through Intents.
 */
package com.calvalor.www.advancedproducer

import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso

import java.io.IOException
import java.net.URL

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * Activity for the guides menu; the card size fields must be set in onCreate before any layout
 * method runs, because every card size is derived from them.
 */
class trainingGuidesMenu : NavBaseActivity() {

    lateinit var verticalLayout: LinearLayout
    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Card sizes in pixels, filled once in onCreate and read by layoutSections and addGuides.
     */
    var cardHeight = 0
    var leadCardWidth = 0
    var guideCardWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_guides_menu)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        verticalLayout = findViewById(R.id.verticalLayout_TGM)
        val toolBar: ConstraintLayout = findViewById(R.id.topBar_TGM)
        navBack = toolBar.findViewById(R.id.leftButton_TBD)
        navLogo = toolBar.findViewById(R.id.logoButton_TBD)
        navMenu = toolBar.findViewById(R.id.rightButton_TBD)
        navBack.setOnClickListener { finish() }
        navLogo.setOnClickListener { goHome() }
        navMenu.setOnClickListener { openDrawer() }

        // Sizes come from the system display metrics; on a 1080x1920 screen, widths become 1080 /
        // 2.25 = 480 and the height becomes 1920 / 2.5 = 768.
        val displayMetrics = Resources.getSystem().displayMetrics
        leadCardWidth = (displayMetrics.widthPixels / 2.25).toInt()
        guideCardWidth = (displayMetrics.widthPixels / 2.25).toInt()
        cardHeight = (displayMetrics.heightPixels / 2.5).toInt()

        // Any exception from parsing or layout is only logged, so a bad JSON file leaves the
        // screen with just the toolbar.
        try {
            val json = trainingJson().jsonObj(this)
            // Rows are built only when createMenuList returns a non-null menu.
            val menu: Menu? = Menu().createMenuList(null, json, this)
            if (menu != null){
                layoutSections(menu)
            }
        } catch (err: Exception){
            Log.d("JSON Error", "Could not parse JSON ${err.localizedMessage}")
        }

    }

    /**
     * Adds one horizontal row per direct submenu of the root menu, each starting with a lead card
     * that shows the submenu name.
     */
    fun layoutSections(menu: Menu){

        val displayMetrics = Resources.getSystem().displayMetrics
        val pixelRatio = displayMetrics.density
        // The density is truncated before scaling, so a density of 2.625 gives 2 * 8 = 16 px
        // margins.
        val cardMargins = pixelRatio.toInt() * 8
        val cardLayoutParams = LinearLayout.LayoutParams(leadCardWidth + cardMargins * 2, cardHeight + cardMargins * 2)
        // The lead card's layout box is widened by two margins on each axis, and its left margin
        // is pulled back by two margins, here -32 px.
        cardLayoutParams.setMargins(cardMargins * -2, 0,  0, 0)
        val textViewParams = LinearLayout.LayoutParams(leadCardWidth, cardHeight)

        // background colors for each section, cycled per row
        var colorIndex = 0
        var bgColors: Array<Int> = arrayOf(ContextCompat.getColor(applicationContext, R.color.acBlue),
                ContextCompat.getColor(applicationContext, R.color.acGreen),
                ContextCompat.getColor(applicationContext, R.color.acPlum),
                ContextCompat.getColor(applicationContext, R.color.dark_gray))

        for(submenu in menu.submenu){
            // A null submenu entry throws here; the exception reaches the catch in onCreate, so
            // the rows after it are not built.
            Log.d("menu name", "${submenu!!.name}")

            // Colors repeat every four rows; the fifth row reuses the first color.
            val bgColor = bgColors[colorIndex % bgColors.size]

            // generates horizontal scroll layout
            var horizontalScrollLayout = HorizontalScrollView(this)
            horizontalScrollLayout.isHorizontalScrollBarEnabled = false
            var horizontalLinearLayout = LinearLayout(this)
            horizontalLinearLayout.orientation = LinearLayout.HORIZONTAL

            // standard Section card style
            var sectionCardLayout = LinearLayout(this)

            // shadow
            val shadow = resources.getDrawable(android.R.drawable.dialog_holo_light_frame)
            // The frame drawable is tinted with the row color, so the lead card shows that color
            // with the frame's edges.
            shadow.colorFilter = PorterDuffColorFilter(bgColor, PorterDuff.Mode.MULTIPLY)
            sectionCardLayout.backgroundDrawable = shadow

            // generate menu label styles
            // menu label text box
            val menuLabel = TextView(this)
            menuLabel.text = submenu.name
            menuLabel.textSize = 20f
            menuLabel.typeface = Typeface.createFromAsset(assets, "font/open_sans_semibold.ttf")
            menuLabel.textColor = ContextCompat.getColor(applicationContext, R.color.white)
            menuLabel.setPadding((2.5 * cardMargins).toInt(), 0, (2.5 * cardMargins).toInt(), 0)
            menuLabel.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            // label text color for menu sections that are light
            // this makes sure the text is visible on light colored backgrounds
            if (bgColor == ContextCompat.getColor(applicationContext, R.color.acGreen)) {
                menuLabel.textColor = ContextCompat.getColor(applicationContext, R.color.dark_gray)
            }

            // add menu label
            sectionCardLayout.addView(menuLabel, textViewParams)

            // add card to linear layout
            horizontalLinearLayout.addView(sectionCardLayout, cardLayoutParams)

            // add linear layout to horizontal scroll
            horizontalScrollLayout.addView(horizontalLinearLayout)

            // add scroll view to vertical scroller
            verticalLayout.addView(horizontalScrollLayout)

            // send this submenu to generate its guides passing in its linear layout
            addGuides(submenu, horizontalLinearLayout, bgColor)

            colorIndex ++
        }
    }

    /**
     * Fills a row with guide cards for menu, then with guides from its submenus, using the row's
     * child count as the shared counter across recursive calls.
     */
    fun addGuides(menu: Menu, horizontalLayout: LinearLayout, color: Int){

        val displayMetrics = Resources.getSystem().displayMetrics
        // With the lead card counted, childCount <= 4 admits guides while the row holds 1 to 4
        // children. That gives four guide cards, then one "More" card when the row holds 5, and
        // any later guides are skipped.
        val maxGuides = 4
        val pixelRatio = displayMetrics.density
        val cardMargins = pixelRatio.toInt() * 8
        // At a guide width of 480 px, the text padding is 24 px.
        val guideSectionMargin = (guideCardWidth * 0.05).toInt()

        // card for relative layout to contain image and video button
        val imageButtonCardParams = LinearLayout.LayoutParams(guideCardWidth + cardMargins * 2, cardHeight + cardMargins * 2)
        imageButtonCardParams.setMargins(0, 0,  0, cardMargins)
        // views stacked inside the relative layout
        val textButtonCardParams = LinearLayout.LayoutParams(guideCardWidth, cardHeight)
        // guide image
        val guideCellParams = LinearLayout.LayoutParams(guideCardWidth, guideCardWidth * 9 / 16)
        // time label
        val timeLabelParams = LinearLayout.LayoutParams(guideCardWidth - cardMargins, pixelRatio.toInt() * 20)
        // textview in guide cells
        val textViewParams = LinearLayout.LayoutParams(guideCardWidth, cardHeight - guideCellParams.height - timeLabelParams.height - cardMargins)

        // shadow for guide cells
        val shadow = resources.getDrawable(android.R.drawable.dialog_holo_light_frame)

        for (guide in menu.guides){
            // shadow
            val cardLayout = RelativeLayout(this)
            cardLayout.backgroundDrawable = shadow

            // image card layout
            val imgButtonCardLayout = LinearLayout(this)
            imgButtonCardLayout.orientation = LinearLayout.VERTICAL

            val menuImage = ImageView(this).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundColor = ContextCompat.getColor(applicationContext, R.color.white)
            }

            val menuLabel = TextView(this).apply {
                textSize = 20f
                typeface = Typeface.createFromAsset(assets, "font/open_sans_semibold.ttf")
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                setPadding(guideSectionMargin, 0, guideSectionMargin, 0)
                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }

            val menuTimeLabel = TextView(this).apply {
                textSize = 17f
                typeface = Typeface.createFromAsset(assets, "font/open_sans.ttf")
                gravity = Gravity.RIGHT
            }

            val imageButton = Button(this)
            imageButton.backgroundColor = ContextCompat.getColor(applicationContext, R.color.clear)


            // build guide cells but only up to 4 allowed before 'more' button
            if(horizontalLayout.childCount <= maxGuides){
                imgButtonCardLayout.backgroundColor = ContextCompat.getColor(applicationContext, R.color.white)
                menuLabel.textColor = ContextCompat.getColor(applicationContext, R.color.dark_gray)
                menuLabel.text = guide.title
                menuTimeLabel.textColor = ContextCompat.getColor(applicationContext, R.color.dark_gray)
                menuTimeLabel.text = guide.time

                // Uses the explicit thumbnail first, then a YouTube thumbnail taken from the video
                // URL, else an empty string so picassoImage shows the logo.
                var thumbnailUrl = ""
                if (guide.thumbnailUrl != ""){
                    thumbnailUrl = guide.thumbnailUrl
                } else if (guide.videoUrl != ""){
                    // The last path segment is the id, unless it holds a query; for
                    // ".../watch?v=abc&t=30", the segment is "watch?v=abc&t=30" and the id
                    // becomes "abc".
                    var videoId = guide.videoUrl.split("/").last()
                    if (videoId.contains("=")){
                        videoId = videoId.split("v=").last().split("&").first()
                    }
                    thumbnailUrl = "https://img.youtube.com/vi/${videoId}/mqdefault.jpg"
                }

                picassoImage(menuImage, thumbnailUrl)
                // add menu image
                imgButtonCardLayout.addView(menuImage, guideCellParams)
                // add menu label
                imgButtonCardLayout.addView(menuLabel, textViewParams)
                // add time label
                imgButtonCardLayout.addView(menuTimeLabel, timeLabelParams)
                // add card to layout
                cardLayout.addView(imgButtonCardLayout, textButtonCardParams)

                // add "coming soon" caption
                if (guide.comingSoon) {
                    // coming soon text shown on top of bg
                    val comingSoonImgLabel = TextView(this).apply {
                        text = "Coming Soon"
                        textColor = ContextCompat.getColor(applicationContext, R.color.white)
                        textSize = 20f
                        typeface = Typeface.createFromAsset(assets, "font/open_sans_semibold.ttf")
                        gravity = Gravity.CENTER
                        rotation = -45f
                    }

                    //semi-opaque gray background
                    val imgSubBG = View(this)
                    imgSubBG.backgroundColor = ContextCompat.getColor(applicationContext, R.color.dark_gray)
                    imgSubBG.alpha = 0.85f

                    // The gray overlay and the rotated caption cover the whole card, but they are
                    // added before the button, so the button stays on top and taps still reach it.
                    cardLayout.addView(imgSubBG, textButtonCardParams)
                    cardLayout.addView(comingSoonImgLabel, textButtonCardParams)
                }


                // add button over image card
                cardLayout.addView(imageButton, textButtonCardParams)
                horizontalLayout.addView(cardLayout, imageButtonCardParams)

                // guide onClick
                imageButton.onClick {
                    goToVideo(guide.title, guide.trainingJSON!!)
                }

                // build "more" button
            } else if(horizontalLayout.childCount <= maxGuides + 1){
                // add "more" button
                imgButtonCardLayout.backgroundDrawable = resources.getDrawable(android.R.drawable.dialog_holo_light_frame)
                imageButton.backgroundColor = ContextCompat.getColor(applicationContext, R.color.dark_gray)
                imageButton.textColor = ContextCompat.getColor(applicationContext, R.color.white)
                imageButton.text = "More"

                // card for More button
                val moreButtonCardParams = LinearLayout.LayoutParams(leadCardWidth + cardMargins * 2, cardHeight + cardMargins * 2)
                moreButtonCardParams.setMargins(0, 0,  0, cardMargins)
                val moreButtonParams = LinearLayout.LayoutParams(leadCardWidth, cardHeight)

                imgButtonCardLayout.addView(imageButton, moreButtonParams)
                horizontalLayout.addView(imgButtonCardLayout, moreButtonCardParams)

                // more Sections onClick
                imageButton.onClick {
                    // This passes the row color, which the recursive submenu branch hands on.
                    goToSubmenu(menu, color)
                }
            }

            // end of guide loop
        }

        // add submenus recursively if they exist and if the row still has room
        if(menu.submenu.size > 0 && horizontalLayout.childCount < maxGuides + 1){

            for(s in menu.submenu){
                // send submenu and corresponding horizontal layout to this func for next layer of setups
                addGuides(s, horizontalLayout, color)
            }
        }
    }

    /**
     * Downloads the image in a doAsync block and sets it as the button background; an IOException
     * is only printed, and the button keeps its old background.
     */
    fun imageBuilder(imageButton: ImageButton, urlStr: String){
        doAsync {
            try{
                val image = URL(urlStr).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }

                //Set image as button background, on the UI thread
                uiThread { imageButton.background = BitmapDrawable(resources, image) }

            }
            catch (e: IOException){
                println(e)
            }
        }
    }

    /**
     * An empty URL loads the bundled logo directly; any other URL shows the logo as a placeholder
     * until the download finishes.
     */
    fun picassoImage(imageView: ImageView, urlStr: String){
        if (urlStr == "") {
            Picasso.with(applicationContext)
                    .load(R.drawable.ap_green_logo)
                    .into(imageView)
        }
        else {
            Picasso.with(applicationContext)
                    .load(urlStr)
                    .placeholder(R.drawable.ap_green_logo)
                    .into(imageView)
        }
    }

    /**
     * The guide's whole JSON object travels as a string extra under "jsonStr", next to its title.
     */
    fun goToVideo(title: String, trainingJSON: JSONObject){
        var video = Intent(this, trainingVideo::class.java)
        video.putExtra("title", title)
        video.putExtra("jsonStr", trainingJSON.toString())
        startActivity(video)

    }

    /**
     * Only the submenu's name and the row color are passed, not the menu object itself.
     */
    fun goToSubmenu(menu: Menu, color: Int){
        var submenu = Intent(this, trainingGuidesSubmenu::class.java)
        submenu.putExtra("menuName", menu.name)
        submenu.putExtra("color", color)
        startActivity(submenu)
    }

    fun goHome(){
        val home = Intent(this, trainingOrAdvance::class.java)
        // CLEAR_TASK with NEW_TASK empties the back stack, so the home screen becomes the root and
        // Back does not return here.
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(home)
    }
    /**
     * Opens the account screen on top of this one, leaving this activity in the back stack.
     */
    fun goToAccount(){
        val account = Intent(this, my_account::class.java)
        startActivity(account)
    }

}
