/*
 * Shows a FAQ screen: the top bar's three buttons close the screen, jump home on a fresh task, or
 * open the drawer, and the intro text gets tappable links. Then one bordered card per
 * question/answer pair is built in code and appended to the screen's vertical container. addFaqs
 * looks up views by id, so it must run after setContentView has inflated the layout.
 */
package com.calvalor.www.advancedproducer

import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.textColor

class faq : NavBaseActivity() {

    lateinit var navBack: ImageButton
    lateinit var navLogo: ImageButton
    lateinit var navMenu: ImageButton
    lateinit var moreInfoText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        // All three lookups are scoped to the topBar_FAQ container, so the button ids are resolved
        // inside that bar rather than across the whole layout.
        navBack = findViewById<ConstraintLayout>(R.id.topBar_FAQ).findViewById<ImageButton>(R.id.leftButton_TBD)
        navLogo = findViewById<ConstraintLayout>(R.id.topBar_FAQ).findViewById<ImageButton>(R.id.logoButton_TBD)
        navMenu = findViewById<ConstraintLayout>(R.id.topBar_FAQ).findViewById<ImageButton>(R.id.rightButton_TBD)

        navBack.setOnClickListener { finish() }

        navLogo.setOnClickListener { goHome() }

        navMenu.setOnClickListener { openDrawer() }

        // Make the link clickable
        moreInfoText = findViewById(R.id.moreInfoText_FAQ)
        // Without LinkMovementMethod, link spans in the text are drawn but taps on them do
        // nothing.
        moreInfoText.setMovementMethod(LinkMovementMethod.getInstance())
        moreInfoText.setTextColor(ContextCompat.getColor(applicationContext, R.color.acBlue))
        moreInfoText.setLinkTextColor(ContextCompat.getColor(applicationContext, R.color.acBlue))

        addFaqs()
    }

    // Generate cards and insert them into the linearLayout_FAQ
    fun addFaqs() {

        val faqLayout = findViewById<LinearLayout>(R.id.linearLayout_FAQ)

        // A flat array that alternates question and answer, so even indexes hold questions and odd
        // indexes hold answers. It is typed CharSequence so the pricing answer can keep the link
        // span produced by Html.fromHtml.
        val faqs = arrayOf<CharSequence>(
            "How much of an advance can I receive?",
            "We offer up to $25,000 for pending sale advances and up to $4,500 for listing advances.",

            "How much does a commission advance cost?",
            Html.fromHtml("We strive for transparency and will never hide our prices or our process from you. <a href=\"http://www.agent-funding.example/pricing/\">Check out the most up-to-date pricing on our website.</a>"),

            "Who can receive a commission advance?",
            "Real estate agents licensed across the entire United States.",

            "Is there liability for my broker?",
            "No. Brokers bear no financial liability to repay a commission advance taken out by one of their agents. Brokers are simply required to authorize every commission advance request.",

            "Are commission advances tax deductible?",
            "When the commission advance is used exclusively for your real estate business, the cost can be tax deductible.",

            "How will I receive my commission advance?",
            "Once your application has been approved and both parties have signed the contracts, we will wire transfer the funds directly into your bank account. It will be available within 24 hours if the wire was completed before 2pm PST.",

            "Do you run credit checks?", "No.",

            "Will anyone know I have received a commission advance?",
            "All commission advances are confidential."
        )

        // Card width, spacing and layout params
        val density = Resources.getSystem().displayMetrics.density
        // Card width is 320dp, shrunk when the screen is narrower than 320dp plus 32dp on each
        // side. For example, with density 2 and a 1080px screen, it is min(640, 1080 - 128) =
        // 640px.
        val maxWidth = Math.min((320 * density).toInt(), Resources.getSystem().displayMetrics.widthPixels - (64 * density).toInt())
        // Five percent of the card width is the spacing unit for margins and padding, so 640px
        // gives 32px.
        val spacing = (maxWidth * 0.05).toInt()
        // This one LayoutParams object is passed for every card, so all cards share the same width
        // and bottom margin.
        val cardParams = LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        cardParams.setMargins(0, 0, 0, spacing)

        // Runs size/2 times, so 16 entries give eight cards (i from 0 to 7). An unpaired trailing
        // entry would be skipped.
        for (i in 0..(faqs.size)/2 - 1) {

            val cardLayout = LinearLayout(this)
            cardLayout.orientation = LinearLayout.VERTICAL

            val cardQuestion = TextView(this)
            val cardAnswer = TextView(this)

            // Question styling
            cardQuestion.text = faqs[i*2]
            cardQuestion.textSize = 20.toFloat()
            // The font is loaded from the app's assets by path for each card.
            cardQuestion.typeface = Typeface.createFromAsset(assets, "font/open_sans_semibold.ttf")
            cardQuestion.textColor = ContextCompat.getColor(applicationContext, R.color.acBlue)
            // The question has no bottom padding, so it sits directly on the answer, which adds
            // only one unit above itself.
            cardQuestion.setPadding(spacing*2, spacing*2, spacing*2, 0)
            cardQuestion.gravity = Gravity.LEFT

            // Answer styling
            cardAnswer.text = faqs[i*2+1]
            cardAnswer.textSize = 18.toFloat()
            cardAnswer.typeface = Typeface.createFromAsset(assets, "font/open_sans.ttf")
            cardAnswer.textColor = ContextCompat.getColor(applicationContext, R.color.dark_gray)
            cardAnswer.setPadding(spacing*2, spacing, spacing*2, spacing)
            cardAnswer.gravity = Gravity.LEFT

            // Make cardAnswers clickable
            cardAnswer.setMovementMethod(LinkMovementMethod.getInstance())
            // Answers can also contain links, such as the pricing entry, so they get the same
            // movement method and link color as the intro text.
            cardAnswer.setLinkTextColor(ContextCompat.getColor(applicationContext, R.color.acBlue))

            cardLayout.setBackgroundResource(R.drawable.layout_border)
            cardLayout.addView(cardQuestion)
            cardLayout.addView(cardAnswer)

            // Adds one unit of space inside the border drawable below the answer, separate from
            // the outer margin between cards.
            cardLayout.setPadding(0, 0, 0, spacing)
            faqLayout.addView(cardLayout, cardParams)
        }
    }

    fun goHome() {
        val home = Intent(this, trainingOrAdvance::class.java)
        // NEW_TASK with CLEAR_TASK discards the existing back stack, so pressing back from the
        // home screen does not return to this FAQ.
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(home)
    }
}
