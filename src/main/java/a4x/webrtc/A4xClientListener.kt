package a4x.webrtc

import app.rtc.MediaSession

/** What an [A4xWebClient] tells the player it serves. */
interface A4xClientListener {
    val logTag: String

    fun onClientStateChanged(client: A4xWebClient, newState: A4xWebClientState)

    fun onRemotePeerClosed(client: A4xWebClient)

    fun onTrackEvent(client: A4xWebClient, trackEvent: MediaSession)

    /** The camera's SD playback moved to [time] (seconds; 0: it ended). */
    fun seek(time: Long)
}
