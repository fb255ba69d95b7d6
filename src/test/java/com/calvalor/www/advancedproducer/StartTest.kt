package com.calvalor.www.advancedproducer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherWithoutAccountOpensLoginRegisterAfterFetchingTraining() {
        backend()
        launch(introScreen::class.java)
        val next = waitForStart()
        assertEquals(loginRegister::class.java.name, next.component!!.className)
        // The stand-in answered the training request: its content is stored for the menus.
        val stored = File(context().filesDir, "trainingJson.txt").readText()
        assertTrue(stored.contains("Referral Postcards"))
    }
}
