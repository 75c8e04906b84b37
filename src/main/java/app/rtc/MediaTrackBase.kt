package app.rtc

import logging.Logger
import org.webrtc.MediaStreamTrack

/**
 * One native track wrapped as a [MediaTrack]; [release] disposes what the subclass holds and then
 * the native track.
 */
open class MediaTrackBase(val android: MediaStreamTrack) : MediaTrack {
    val track: MediaStreamTrack get() = android

    override fun getKind(): MediaKind =
        if (android.kind() == MediaStreamTrack.AUDIO_TRACK_KIND) MediaKind.Audio else MediaKind.Video

    override fun setEnabled(enabled: Boolean) {
        if (android.enabled() != enabled) {
            android.setEnabled(enabled)
            notifyEnabledChanged(enabled)
        }
    }

    override fun stop() = release()

    fun notifyEnabledChanged(enabled: Boolean) {
        Logger.debug("MediaTrack ${android.id()} (${android.kind()}) enabled: $enabled", tag = "MediaTrackBase")
    }

    open fun dispose() {}

    fun release() {
        dispose()
        android.dispose()
    }
}

/** A remote video track: its sinks are the native track's. */
open class VideoTrackBase(android: org.webrtc.VideoTrack) : MediaTrackBase(android), VideoTrack2 {
    override fun addSink(videoSink: org.webrtc.VideoSink) = (android as org.webrtc.VideoTrack).addSink(videoSink)

    override fun removeSink(videoSink: org.webrtc.VideoSink) = (android as org.webrtc.VideoTrack).removeSink(videoSink)
}
