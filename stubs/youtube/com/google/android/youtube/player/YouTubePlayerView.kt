// Stand-in for the YouTube Android Player API's player view (com.google.android.youtube.player, not served by any
// registry here): it plays nothing, and shows "Video: <id>" for the video it was given.
package com.google.android.youtube.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), YouTubePlayer.Provider {

    private val label = TextView(context)

    /** The id of the last video cued or loaded, null before any. */
    var videoId: String? = null
        private set

    private val player = object : YouTubePlayer {
        override fun cueVideo(videoId: String) = show(videoId)

        override fun loadVideo(videoId: String) = show(videoId)
    }

    init {
        addView(label)
    }

    /** Calls listener.onInitializationSuccess at once, on the calling thread. */
    override fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        listener.onInitializationSuccess(this, player, false)
    }

    private fun show(id: String) {
        videoId = id
        label.text = "Video: $id"
    }
}
