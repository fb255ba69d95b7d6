/*
 * Timing helper: runs an action on the main thread after a delay in seconds.
 */
package com.calvalor.www.advancedproducer

import android.os.Handler
import android.os.Looper

class Controls {

    fun timeDelay(seconds: Int, action: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({ action() }, seconds * 1000L)
    }
}
