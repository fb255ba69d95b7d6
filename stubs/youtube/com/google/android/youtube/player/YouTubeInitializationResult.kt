// Stand-in for the YouTube Android Player API's initialization result (com.google.android.youtube.player, not served
// by any registry here): the type the failure callback names. The stand-in player never fails.
package com.google.android.youtube.player

enum class YouTubeInitializationResult {
    SERVICE_MISSING
}
