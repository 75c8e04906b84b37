/*
 * Forwards meeting roster and mute events from the Chime SDK realtime callbacks to a
 * SessionListener. Each attendee callback first logs the whole incoming array. It then turns every
 * AttendeeInfo into a MeetingSessionAttendeeInfo holding its attendeeId and externalUserId, and
 * passes these to the listener one at a time in array order. An empty array produces only the log
 * line.
 */
package app.audio

import app.attendee.MeetingSessionAttendeeInfo
import app.audio.listener.SessionListener
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import logging.Logger

class AttendeeObserver(private val listener: SessionListener) : RealtimeObserver {
    /**
     * Dropped attendees go through the same onAttendeeLeft call as attendees who left, so the
     * listener receives nothing that tells the two cases apart.
     */
    override fun onAttendeesDropped(attendeeInfo: Array<AttendeeInfo>) {
        Logger.info("onAttendeesDropped: ${attendeeInfo.contentToString()}")
        attendeeInfo.forEach {
            listener.onAttendeeLeft(MeetingSessionAttendeeInfo(it.attendeeId, it.externalUserId))
        }
    }

    override fun onAttendeesJoined(attendeeInfo: Array<AttendeeInfo>) {
        Logger.info("onAttendeesJoined: ${attendeeInfo.contentToString()}")
        attendeeInfo.forEach {
            listener.onAttendeeJoin(MeetingSessionAttendeeInfo(it.attendeeId, it.externalUserId))
        }
    }

    override fun onAttendeesLeft(attendeeInfo: Array<AttendeeInfo>) {
        Logger.info("onAttendeesLeft: ${attendeeInfo.contentToString()}")
        attendeeInfo.forEach {
            listener.onAttendeeLeft(MeetingSessionAttendeeInfo(it.attendeeId, it.externalUserId))
        }
    }

    override fun onAttendeesMuted(attendeeInfo: Array<AttendeeInfo>) {
        Logger.info("onAttendeesMuted: ${attendeeInfo.contentToString()}")
        attendeeInfo.forEach {
            listener.onMute(MeetingSessionAttendeeInfo(it.attendeeId, it.externalUserId))
        }
    }

    override fun onAttendeesUnmuted(attendeeInfo: Array<AttendeeInfo>) {
        Logger.info("onAttendeesUnmute: ${attendeeInfo.contentToString()}")
        attendeeInfo.forEach {
            listener.onUnMute(MeetingSessionAttendeeInfo(it.attendeeId, it.externalUserId))
        }
    }

    /**
     * Signal strength and volume updates are accepted and discarded, and nothing reaches the
     * listener.
     */
    override fun onSignalStrengthChanged(signalUpdates: Array<SignalUpdate>) {}

    override fun onVolumeChanged(volumeUpdates: Array<VolumeUpdate>) {}
}
