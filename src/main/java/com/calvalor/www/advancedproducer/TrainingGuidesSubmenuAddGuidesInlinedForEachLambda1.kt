package com.calvalor.www.advancedproducer

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.coroutines.experimental.CoroutineScope

/**
 * Captures one guide and its owning submenu so that a view's handler can act on that particular
 * guide when invoked.
 */
class TrainingGuidesSubmenuAddGuidesInlinedForEachLambda1(
    private val guide: Guide,
    private val submenu: trainingGuidesSubmenu,
    private val shadowBg: Drawable,
    private val imageCardParams: LinearLayout.LayoutParams,
    private val textCardParams: LinearLayout.LayoutParams,
    private val timeCardParams: LinearLayout.LayoutParams,
    private val cardParams: LinearLayout.LayoutParams,
    private val relativeParams: LinearLayout.LayoutParams
) {

    // Logs the guide selection and opens its training video
    suspend operator fun invoke(scope: CoroutineScope, view: View) {

        val bundle = Bundle()
        // The item name gets a prefix, so a guide titled "Basics" is logged as "To Guide: Basics".
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "To Guide: "+guide.title)
        // The call is null-safe: if the submenu's analytics instance is null, no event is logged,
        // but navigation below still runs.
        submenu.mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        // trainingJSON is force-unwrapped, so a guide without it throws NullPointerException here,
        // after the event has already been logged.
        submenu.goToVideo(guide.title, guide.trainingJSON!!)


    }
}
