/*
 * Lays out the thank-you dialog shown after a support message is sent, with a bold centred heading
 * and a body whose phone number becomes a tappable link. It also adds the Okay button and a cancel
 * handler to the builder. Both finish outer.owner.form, so closing the dialog either way also
 * closes that screen.
 */
package com.calvalor.www.advancedproducer

import android.content.DialogInterface
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import android.view.ViewManager
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class ContactFormSendMessageView(val outer: ContactFormSendMessageDialog, val builder: AlertBuilder<out DialogInterface>) : (ViewManager) -> Unit {
    override fun invoke(ui: ViewManager): Unit {
        ui.verticalLayout {
            textView {
                text = "Thank you for contacting us!"
                textSize = 18f
                setTypeface(this.typeface, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(outer.owner.form.applicationContext, R.color.white))
                gravity = Gravity.CENTER
                setPadding(15, 50, 15, 15)
            }
            val msgBody = textView {
                text = "We have received your message.  Someone from our team will review the message and get back to you shortly. If you need immediate assistance, please call:\n\n(555) 555-0100\n\nOur business hours are Monday-Friday, 8 AM - 5 PM PST"
                textSize = 16f
                // LinkMovementMethod is what lets the links added by Linkify below respond to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()

                gravity = Gravity.CENTER
                setPadding(15, 15, 15, 15)
            }
            // This runs after the text is set because Linkify scans the current text for phone
            // numbers.
            Linkify.addLinks(msgBody, Linkify.PHONE_NUMBERS);
        }

        builder.positiveButton("Okay") { outer.owner.form.finish() }
        builder.onCancelled { outer.owner.form.finish() }
    }
}
