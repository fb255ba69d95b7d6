// Stand-in for the YouTube Android Player API's base activity (com.google.android.youtube.player, not served by any
// registry here): a plain Activity, as the app only extends it and uses it as a Context.
package com.google.android.youtube.player

import android.app.Activity

open class YouTubeBaseActivity : Activity()
