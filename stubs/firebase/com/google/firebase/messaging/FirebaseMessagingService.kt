// Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging; no served Firebase fits this
// support-library app): only the members the app calls. Nothing delivers messages; a caller may invoke
// onMessageReceived itself.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage?) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
