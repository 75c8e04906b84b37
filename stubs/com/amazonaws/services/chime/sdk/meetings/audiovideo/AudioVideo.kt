// Stand-in for the Amazon Chime SDK for Android (AAR-only): the audio/video facade of a meeting
// session, its observer and the attendee/signal/volume types. Only the members the project calls.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.RemoteVideoSource
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import java.util.concurrent.CopyOnWriteArraySet

data class AttendeeInfo(val attendeeId: String, val externalUserId: String)

class SignalUpdate(val attendeeInfo: AttendeeInfo, val signalStrength: Int)

class VolumeUpdate(val attendeeInfo: AttendeeInfo, val volumeLevel: Int)

interface AudioVideoObserver {
    fun onAudioSessionStartedConnecting(isReconnecting: Boolean)
    fun onAudioSessionStarted(isReconnecting: Boolean)
    fun onAudioSessionDropped()
    fun onAudioSessionStopped(sessionStatus: MeetingSessionStatus)
    fun onAudioSessionCancelledReconnect()
    fun onConnectionRecovered()
    fun onConnectionBecamePoor()
    fun onVideoSessionStartedConnecting()
    fun onVideoSessionStarted(sessionStatus: MeetingSessionStatus)
    fun onVideoSessionStopped(sessionStatus: MeetingSessionStatus)
    fun onRemoteVideoSourceAvailable(sources: List<RemoteVideoSource>)
    fun onRemoteVideoSourceUnavailable(sources: List<RemoteVideoSource>)
    fun onCameraSendAvailabilityUpdated(available: Boolean)
}

/**
 * With no media server here, the session joins at once: start reports connecting, started and the
 * local attendee joined; mute/unmute report the local attendee muted/unmuted (once per change);
 * stop reports the attendee left and the audio session stopped with OK.
 */
class AudioVideoFacade(private val configuration: MeetingSessionConfiguration) {
    private val audioVideoObservers = CopyOnWriteArraySet<AudioVideoObserver>()
    private val realtimeObservers = CopyOnWriteArraySet<RealtimeObserver>()
    private var started = false
    private var muted = false
    private val self get() = AttendeeInfo(configuration.credentials.attendeeId, configuration.credentials.externalUserID)

    fun addAudioVideoObserver(observer: AudioVideoObserver) { audioVideoObservers += observer }
    fun addRealtimeObserver(observer: RealtimeObserver) { realtimeObservers += observer }

    @Synchronized
    fun start() {
        if (started) return
        started = true
        audioVideoObservers.forEach { it.onAudioSessionStartedConnecting(false) }
        audioVideoObservers.forEach { it.onAudioSessionStarted(false) }
        realtimeObservers.forEach { it.onAttendeesJoined(arrayOf(self)) }
    }

    @Synchronized
    fun realtimeLocalMute(): Boolean = setMuted(true)

    @Synchronized
    fun realtimeLocalUnmute(): Boolean = setMuted(false)

    private fun setMuted(mute: Boolean): Boolean {
        if (!started) return false
        if (muted != mute) {
            muted = mute
            realtimeObservers.forEach { if (mute) it.onAttendeesMuted(arrayOf(self)) else it.onAttendeesUnmuted(arrayOf(self)) }
        }
        return true
    }

    fun stopLocalVideo() {}

    @Synchronized
    fun stop() {
        if (!started) return
        started = false
        realtimeObservers.forEach { it.onAttendeesLeft(arrayOf(self)) }
        audioVideoObservers.forEach { it.onAudioSessionStopped(MeetingSessionStatus(MeetingSessionStatusCode.OK)) }
    }
}
