/*
 * Handles the server's reply after contactForm sends a message, and is called as a plain function
 * with the parsed JSON. A "success" msg opens ContactFormSendMessageDialog. Any other reply opens
 * one of two custom alerts, chosen by the msg and by whether the device has an active network.
 * Both failure alerts turn submitButton back into an enabled "Try Again" button so the user can
 * resend, while on success the button is left as it is.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.support.v4.content.ContextCompat
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.widget.Button
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.json.JSONObject

/**
 * submitButton is typed as View but must be a Button, since the failure paths cast it to set its
 * text.
 */
class ContactFormSendMessageCallback(val form: contactForm, private val submitButton: View) : (JSONObject) -> Unit {
    /**
     * JSONObject.get throws JSONException when "msg" is absent, and the comparisons use equals, so
     * a non-String msg takes the failure path.
     */
    override operator fun invoke(responseJSON: JSONObject) {
        if (responseJSON.get("msg") == "success") {
            form.alert(ContactFormSendMessageDialog(this)).show()
        }
        else {
            // The connectivity check runs for every reply that is not a success, but it only
            // decides the dialog when msg is "server error".
            val cm = form.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            // A server error without an active network means the device is offline
            if (responseJSON.get("msg") == "server error" && activeNetwork == null) {
                form.alert {
                    customView {
                        verticalLayout {
                            textView {
                                text = "No Internet Connection"
                                textSize = 18f
                                setTypeface(typeface, Typeface.BOLD)
                                textColor = ContextCompat.getColor(form.applicationContext, R.color.white)
                                gravity = Gravity.CENTER
                                setPadding(15, 50, 15, 15)
                            }
                            // Linkify turns the phone number in the text into a tappable link, and
                            // LinkMovementMethod lets the view pass taps to that link.
                            Linkify.addLinks(textView {
                                text = "It looks like you are not connected to the internet. Please check your connection and try again.\n\nIf you need immediate assistance, please call:\n\n(555) 010-0199\n\n" + "Our business hours are Monday-Friday, 8 AM - 5 PM PST"
                                textSize = 16f
                                movementMethod = LinkMovementMethod.getInstance()
                                gravity = Gravity.CENTER
                                setPadding(15, 15, 15, 15)
                            }, Linkify.PHONE_NUMBERS)
                        }
                    }
                    // Unlike the other alert, whose Okay does nothing, this Okay is handled by
                    // ContactFormSendMessageOkListener.
                    positiveButton("Okay", ContactFormSendMessageOkListener)
                }.show()
                // The button is re-enabled right after show(), without waiting for the dialog to
                // close.
                submitButton.setBackgroundResource(R.drawable.active_submit_button)
                (submitButton as Button).text = "Try Again"
                submitButton.isEnabled = true
            }
            else {
                // Reached for any other msg, including "server error" while a network is active.
                form.alert {
                    customView {
                        verticalLayout {
                            textView {
                                text = "Could Not Send Message"
                                textSize = 18f
                                setTypeface(typeface, Typeface.BOLD)
                                textColor = ContextCompat.getColor(form.applicationContext, R.color.white)
                                gravity = Gravity.CENTER
                                setPadding(15, 50, 15, 15)
                            }
                            Linkify.addLinks(textView {
                                // The server's msg is shown exactly as sent, so "server error"
                                // with a network present appears here verbatim.
                                text = "We were unable to send your message at this time.\n\n${responseJSON.get("msg")}\n\nIf you need immediate assistance, please call:\n\n(555) 010-0199\n\n" +
                                        "Our business hours are Monday-Friday, 8 AM - 5 PM PST"
                                textSize = 16f
                                movementMethod = LinkMovementMethod.getInstance()
                                gravity = Gravity.CENTER
                                setPadding(15, 15, 15, 15)
                            }, Linkify.PHONE_NUMBERS)
                        }
                    }
                    positiveButton("Okay") {}
                }.show()
                submitButton.setBackgroundResource(R.drawable.active_submit_button)
                (submitButton as Button).text = "Try Again"
                submitButton.isEnabled = true
            }
        }
    }
}
