package com.calvalor.www.advancedproducer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Starts the app as a user would, for the README's start command (not a test: surefire skips it):
// the backend stand-in on a free port, then the launcher activity introScreen under Robolectric,
// then prints the screen the app reaches.
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        println("Backend stand-in at " + backend().url + ", mail in " + backend().outbox.absolutePath)
        launch(introScreen::class.java)
        val next = waitForStart()
        println("The app reached: " + next.component!!.shortClassName)
    }
}
