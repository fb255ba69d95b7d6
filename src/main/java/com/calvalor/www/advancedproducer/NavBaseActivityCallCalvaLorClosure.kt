/*
 * Builds the body of a "Call Us" alert. When invoked with an Anko AlertBuilder, it sets a custom
 * vertical layout of four text views (a heading, a prompt, the phone number and the business
 * hours) and attaches an "Okay" button and a cancel handler. The activity is used only to resolve
 * the white colour resource through its application context.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.customView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class NavBaseActivityCallCalvaLorClosure(val activity: NavBaseActivity): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {

        builder.customView {
            verticalLayout {
                textView {
                    text = "Call Us"
                    textSize = 18f
                    setTypeface(typeface, Typeface.BOLD)
                    textColor = ContextCompat.getColor(activity.applicationContext, R.color.white)
                    gravity = Gravity.LEFT
                    setPadding(50, 50, 50, 25)
                }

                textView {
                    text = "Have a question about your advance? Please call:"
                    textSize = 16f
                    gravity = Gravity.LEFT
                    setPadding(50, 15, 50, 15)
                }

                // The view is kept in a variable so Linkify can be applied to it after the layout
                // is built. The other text views need no reference.
                val phoneTextView = textView {
                    text = "(555) 010-0100"
                    textSize = 20f
                    setTypeface(typeface, Typeface.BOLD)
                    textColor = ContextCompat.getColor(activity.applicationContext, R.color.white)
                    gravity = Gravity.CENTER
                    // LinkMovementMethod makes taps on the link spans that Linkify adds open the
                    // link. Without it, the number would look like a link but would not respond to
                    // taps.
                    movementMethod = LinkMovementMethod.getInstance()
                    setPadding(50, 15, 50, 15)
                }

                textView {
                    text = "Our business hours are Monday-Friday, 8 AM - 5 PM PST"
                    textSize = 16f
                    gravity = Gravity.LEFT
                    setPadding(50, 15, 50, 15)
                }

                // Linkify finds phone numbers in the text that is already set and wraps them in
                // links, so it must run after the text is assigned.
                Linkify.addLinks(phoneTextView, Linkify.PHONE_NUMBERS)

                // The buttons and the cancel handler are set on the outer builder from inside the
                // layout block, so they apply to the dialog as a whole rather than to the layout.
                builder.positiveButton("Okay", NavBaseActivityCallAdvancedCommissionClosure1x1x1x1)
                builder.onCancelled(NavBaseActivityCallAdvancedCommissionClosure1x1x1x2)
            }
        }

    }

}
