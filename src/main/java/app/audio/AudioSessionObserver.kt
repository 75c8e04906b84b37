/*
 * Maps Chime SDK audio session lifecycle and connection-quality callbacks onto SessionListener
 * notifications. Audio start, connecting, drop and stop become MeetingAudioStatus values, and poor
 * and recovered connections become MeetingSessionConnectionHealth values. Every video, camera and
 * cancelled-reconnect callback is left empty. The class is open, so a subclass can override single
 * callbacks.
 */
package app.audio

import app.audio.listener.SessionListener
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.RemoteVideoSource
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import logging.Logger

open class AudioSessionObserver(private val listener: SessionListener) : AudioVideoObserver {
    override fun onAudioSessionCancelledReconnect() {}

    override fun onAudioSessionDropped() {
        Logger.info("onAudioSessionDropped")
        listener.onMeetingAudioStatusChanged(app.audio.listener.MeetingAudioStatus.DROPPED)
    }

    /**
     * The isReconnecting flag is ignored here and in the connecting callback, so a reconnect
     * reports the same STARTED and CONNECTING values as a first connection.
     */
    override fun onAudioSessionStarted(isReconnecting: Boolean) {
        Logger.info("onAudioSessionStarted")
        listener.onMeetingAudioStatusChanged(app.audio.listener.MeetingAudioStatus.STARTED)
    }

    override fun onAudioSessionStartedConnecting(isReconnecting: Boolean) {
        listener.onMeetingAudioStatusChanged(app.audio.listener.MeetingAudioStatus.CONNECTING)
    }

    override fun onAudioSessionStopped(sessionStatus: MeetingSessionStatus) {
        Logger.info("onAudioSessionStopped: ${sessionStatus.statusCode}")
        // ENDED is sent before onMeetingEnd, so the listener sees the status change first. The end
        // reason is the status code's enum name, or an empty string when the status carries no
        // code.
        listener.onMeetingAudioStatusChanged(app.audio.listener.MeetingAudioStatus.ENDED)
        listener.onMeetingEnd(sessionStatus.statusCode?.name ?: "")
    }

    override fun onVideoSessionStarted(sessionStatus: MeetingSessionStatus) {}

    override fun onVideoSessionStartedConnecting() {}

    override fun onVideoSessionStopped(sessionStatus: MeetingSessionStatus) {}

    override fun onConnectionBecamePoor() {
        Logger.info("onConnectionBecamePoor")
        listener.onConnectionHealthChanged(app.audio.listener.MeetingSessionConnectionHealth.POOR)
    }

    override fun onConnectionRecovered() {
        Logger.info("onConnectionRecovered")
        listener.onConnectionHealthChanged(app.audio.listener.MeetingSessionConnectionHealth.GOOD)
    }

    override fun onCameraSendAvailabilityUpdated(available: Boolean) {}

    override fun onRemoteVideoSourceAvailable(sources: List<RemoteVideoSource>) {}

    override fun onRemoteVideoSourceUnavailable(sources: List<RemoteVideoSource>) {}
}
