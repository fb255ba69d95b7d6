/*
 * Sends one select-content event to Firebase Analytics for a tapped card: the content id as the
 * item name (as the guide cards log it), with the content type and the screen it is on under
 * Firebase's "content_type" and "screen_name" parameter names.
 */
package com.calvalor.www.advancedproducer

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class Analytics {

    fun sendAnalyticsEvent(firebaseAnalytics: FirebaseAnalytics, screenName: String, contentType: String, contentID: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentID)
        bundle.putString("content_type", contentType)
        bundle.putString("screen_name", screenName)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }
}
