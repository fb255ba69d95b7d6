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

// Runs block with the app pointed at url (the stand-in is started first), then back at the stand-in.
fun <T> atServer(url: String, block: () -> T): T {
    val standIn = backend().url
    System.setProperty("ac_url", url)
    try {
        return block()
    } finally {
        System.setProperty("ac_url", standIn)
    }
}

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

private var agents = 0

// A verified agent with a complete profile, stored in the stand-in and signed in on the device as
// ajax_login leaves it (profile prefs, authKey, signedIn). `change` adjusts the profile first.
fun signedInAgent(change: (MutableMap<String, String>) -> Unit = {}): backend.Account {
    agents++
    val profile = mutableMapOf(
        "firstName" to "Ann", "lastName" to "Agent", "email" to "agent$agents@example.com",
        "homeAddress" to "1 Main St", "city" to "Boston", "state" to "MA", "zipCode" to "02108",
        "cellPhone" to "(617) 555-0100", "licenseNum" to "LIC123", "yearLicensed" to "2010",
        "brokerage" to "Best Homes", "brokerName" to "Bob Broker", "brokerEmail" to "bob@example.com",
        "brokerPhone" to "(617) 555-0199", "nameOnBankAcct" to "Ann Agent", "bankRoutingNum" to "011000015",
        "bankAcctNum" to "123456789")
    change(profile)
    val account = backend.Account(profile["email"]!!, "secret1", "key-" + System.nanoTime())
    account.fields.putAll(profile)
    account.verified = true
    account.photos["driversLicense"] = byteArrayOf(1)
    backend().accounts[account.email.lowercase()] = account
    val editor = prefs().edit().clear()
    profile.forEach { (k, v) -> editor.putString(k, v) }
    editor.putString("authKey", account.authKey).putString("tempEmail", "")
        .putBoolean("emailVerified", true).putBoolean("signedIn", true)
        .putBoolean("hasDriversLicensePic", true).putBoolean("hasBankingInfo", true).apply()
    return account
}

// Title of the alert the app showed last (the app's alerts are framework AlertDialogs).
fun latestAlertTitle(): String? =
    org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() }
