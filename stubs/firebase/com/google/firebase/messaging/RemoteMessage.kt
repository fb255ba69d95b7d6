// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging; no served Firebase fits this
// support-library app): only the members the app reads.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String> = emptyMap(), val notification: Notification? = null) {

    class Notification(val title: String?, val body: String?)
}
