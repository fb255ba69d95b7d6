/*
 * Shows a push-notification message as a dialog inside an otherwise empty activity and, for
 * training notifications, offers a jump to the matching training screen. The title, body and goTo
 * extras drive onCreate. When goTo is training, getTrainingJson first refreshes the cached
 * training JSON from the server. Only then, in its callback, is the dialog built, pointing at a
 * submenu, a single guide or the training menu. Every dialog button and cancellation finishes the
 * activity, and a plain notification with an empty body finishes at once.
 */
package com.calvalor.www.advancedproducer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

import org.jetbrains.anko.alert
import org.json.JSONArray
import org.json.JSONObject

class notificationDialog : AppCompatActivity() {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_dialog)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Defaults used when an extra is missing; an empty body later means no plain dialog is
        // shown.
        var title = "New Notification"
        var body = ""

        if (this.intent.hasExtra("title")) {
            title = this.intent.extras.get("title") as String
        }

        if (this.intent.hasExtra("body")) {
            body = this.intent.extras.get("body") as String
        }

        if (this.intent.hasExtra("goTo")) {
            // Lower-cased so that Training, TRAINING and training all match.
            val goTo = (this.intent.extras.get("goTo") as String).toLowerCase()

            if (goTo == "training") {
                // The dialog is built only after the server call returns, whether or not it
                // succeeded, because the handler is always called with true.
                getTrainingJson {
                    if (this.intent.hasExtra("menuName")) {
                        val training = Intent(this@notificationDialog, trainingGuidesSubmenu::class.java)
                        training.putExtra("menuName", this.intent.extras.get("menuName") as String)
                        alert(
                            message = body, title = title
                        ) {
                            // Cancelling with Back or an outside tap also finishes the activity,
                            // so it is not left open without a dialog.
                            this.onCancelled { this@notificationDialog.finish() }
                            positiveButton("Take me there") {
                                // Finishing here removes this dialog activity, so Back from the
                                // target screen does not return to it.
                                this@notificationDialog.finish()
                                this@notificationDialog.startActivity(training)
                            }
                            negativeButton("Cancel") {
                                this@notificationDialog.finish()
                            }
                        }.show()
                    } else if (this.intent.hasExtra("guideName")) {
                        // Finds the guide whose name equals guideName. For example, with guides A
                        // and B and guideName B, the loop matches at i = 1 and keeps B's
                        // trainingJson as a string. With no guides, the range 0..-1 is empty and
                        // the loop does not run.
                        val guidesJSON = trainingJson().jsonObj(this@notificationDialog)["trainingGuides"] as JSONArray
                        var jsonStr = ""
                        for (i in 0 .. (guidesJSON.length() - 1)) {
                            val guideJSON = guidesJSON[i] as JSONObject
                            if ((guideJSON["name"] as String) == this@notificationDialog.intent.extras.get("guideName") as String) {
                                jsonStr = (guideJSON["trainingJson"] as JSONObject).toString()
                                break
                            }
                        }
                        var guide = Intent(this@notificationDialog, trainingVideo::class.java)
                        guide.putExtra("jsonStr", jsonStr)
                        // With no match, jsonStr stays empty and the user is sent to the training
                        // home screen instead of a video.
                        if (jsonStr == "") { guide = Intent(this@notificationDialog, trainingHome::class.java) }
                        alert(
                            message = body, title = title
                        ) {
                            this.onCancelled { this@notificationDialog.finish() }
                            positiveButton("Take me there") {
                                this@notificationDialog.finish()
                                this@notificationDialog.startActivity(guide)
                            }
                            negativeButton("Cancel") {
                                this@notificationDialog.finish()
                            }
                        }.show()
                    } else {
                        // With neither menuName nor guideName present, the dialog offers the
                        // top-level training menu.
                        val training = Intent(this@notificationDialog, trainingGuidesMenu::class.java)
                        alert(
                            message = body, title = title
                        ) {
                            this.onCancelled { this@notificationDialog.finish() }
                            positiveButton("Take me there") {
                                this@notificationDialog.finish()
                                this@notificationDialog.startActivity(training)
                            }
                            negativeButton("Cancel") {
                                this@notificationDialog.finish()
                            }
                        }.show()
                    }
                }
                // Returns from onCreate while the request is still in flight, so the generic
                // dialog below is skipped. goTo values other than training fall through to it.
                return
            }
        }

        // A plain notification is shown only when it has text; otherwise the activity closes
        // immediately.
        if (body != "") {
            alert(
                    message = body, title = title
            ) {
                this.onCancelled { this@notificationDialog.finish() }
                positiveButton("Okay") {
                    this@notificationDialog.finish()
                }
            }.show()
        }
        else {
            finish()
        }
    }

    /**
     * Sends the stored authKey with the request; it is null when none is saved. On a success
     * message it overwrites trainingJson.txt in the app's files directory. The handler then
     * receives true on both outcomes.
     */
    fun getTrainingJson(completionHandler: (Boolean) -> Unit) {
        val prefs = this.getSharedPreferences(PublicValues().getPreferenceKey(), Context.MODE_PRIVATE)
        val authKey = prefs.getString("authKey", null)
        HTTPRequest().get_from_server("get_training_json", authKey) { responseJSON ->
            if (responseJSON["msg"] == "success") {
                val jsonStr = (responseJSON["trainingJson"] as JSONObject).toString()
                val jsonFile = File(applicationContext.filesDir, "trainingJson.txt")
                jsonFile.writeText(jsonStr)
            }
            completionHandler(true)
        }
    }
}
