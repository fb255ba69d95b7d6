// Stand-in for Firebase Instance ID (com.google.firebase.iid; no served Firebase fits this support-library app):
// only the members the app calls. Without Google services there is no messaging token, so token is null.
package com.google.firebase.iid

class FirebaseInstanceId private constructor() {

    val token: String? = null

    companion object {
        private val instance = FirebaseInstanceId()

        fun getInstance(): FirebaseInstanceId = instance
    }
}
