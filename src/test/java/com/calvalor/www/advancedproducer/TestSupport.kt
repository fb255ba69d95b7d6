package com.calvalor.www.advancedproducer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import backend.Backend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

// The backend stand-in, started once in this JVM on a free port; the app is pointed at it through
// the system property HTTPRequest reads.
object TestBackend {
    val server: Backend by lazy {
        val b = Backend(File("target/test-backend/" + System.nanoTime()))
        b.start(0)
        System.setProperty("ac_url", b.url)
        b
    }
}

fun backend(): Backend = TestBackend.server

fun context(): Context = RuntimeEnvironment.getApplication()

fun prefs(): SharedPreferences = context().getSharedPreferences(PublicValues().preferenceKey, Context.MODE_PRIVATE)

// Runs the main looper until the condition holds (server replies arrive from background threads).
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $seconds s")
        Thread.sleep(20)
    }
}

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

// Waits for the next activity the app starts and returns its intent.
fun waitForStart(): Intent {
    var intent: Intent? = null
    waitUntil { intent = nextStarted(); intent != null }
    return intent!!
}

// Starts an activity the way the system does for the given intent.
fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(context(), cls)): T =
    Robolectric.buildActivity(cls, intent.setClass(context(), cls)).setup().get()
