package com.calvalor.www.advancedproducer

import android.content.Intent

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

override fun onMessageReceived(remoteMessage: RemoteMessage?) {
// If the application is in the foreground when the message is received, the onMessageReceived()
// method is called.

    super.onMessageReceived(remoteMessage)

    if (remoteMessage != null) {
        val data = remoteMessage.data

        // Notification text goes in "title" and "body" first; data keys with the same names then
        // overwrite them.
        val notificationIntent = Intent(this, notificationDialog::class.java)
        notificationIntent.putExtra("title", remoteMessage.notification?.title ?: "")
        notificationIntent.putExtra("body", remoteMessage.notification?.body ?: "")

        for(key in data.keys) {
            notificationIntent.putExtra(key, data[key])
        }
        // Started from a service context, which Android allows only in a new task
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(notificationIntent)
    }

}

}
