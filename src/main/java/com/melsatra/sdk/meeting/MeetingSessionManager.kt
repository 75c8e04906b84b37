/*
 * Keeps at most one meeting session at a time. Starting one stops any previous session, builds the
 * new one from the model's ids, credentials and media URLs, attaches observers that forward audio
 * and attendee callbacks to the listener, and then starts audio and video. Mute and background
 * handling act on the current session and do nothing when none exists.
 */
package com.melsatra.sdk.meeting

import app.attendee.MeetingModel
import app.audio.AttendeeObserver
import app.audio.AudioSessionObserver
import app.audio.listener.SessionListener
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionCredentials
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionURLs
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import logging.Logger
import sdk.SdkCore

/**
 * Runs one meeting session at a time on the meeting SDK; its audio and attendee callbacks reach
 * the listener through AudioSessionObserver and AttendeeObserver.
 */
class MeetingSessionManager {
    private var session: DefaultMeetingSession? = null

    fun startMeeting(model: MeetingModel, listener: SessionListener) {
        // Called first so that a second start does not leave the earlier session running alongside
        // the new one.
        stopMeeting()
        val placement = model.mediaPlacement
        val configuration = MeetingSessionConfiguration(
            model.meetingId,
            MeetingSessionCredentials(model.attendeeId, model.externalUserId, model.joinToken),
            MeetingSessionURLs(placement.audioFallbackUrl, placement.audioHostUrl, placement.turnControlUrl, placement.signalingUrl)
        )
        Logger.info("start meeting ${model.meetingId} in ${model.mediaRegion} as ${model.attendeeId}", tag = MeetingSessionManager::class.simpleName)
        session = DefaultMeetingSession(configuration, ConsoleLogger(), SdkCore.context).also {
            it.audioVideo.addAudioVideoObserver(AudioSessionObserver(listener))
            it.audioVideo.addRealtimeObserver(AttendeeObserver(listener))
            // Started last, after both observers are registered.
            it.audioVideo.start()
        }
    }

    /** False when no meeting runs. */
    fun setMuted(muted: Boolean): Boolean = session?.audioVideo?.let {
        if (muted) it.realtimeLocalMute() else it.realtimeLocalUnmute()
    } ?: false

    /** In the background the meeting keeps its audio; only local video stops. */
    fun handleAppInactive() {
        session?.audioVideo?.stopLocalVideo()
    }

    fun stopMeeting() {
        session?.audioVideo?.stop()
        // Clearing the field makes later setMuted calls return false and handleAppInactive do
        // nothing until the next start.
        session = null
    }
}
