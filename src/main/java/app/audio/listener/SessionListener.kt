package app.audio.listener

import app.attendee.MeetingSessionAttendeeInfo

/**
 * What a meeting session reports to the support module: attendees, audio status, connection
 * health, its end, and the headset state.
 */
interface SessionListener {
    fun onMeetingEnd(reason: String)

    fun onAttendeeLeft(attendeeInfo: MeetingSessionAttendeeInfo)

    fun onAttendeeJoin(attendeeInfo: MeetingSessionAttendeeInfo)

    fun onMute(attendeeInfo: MeetingSessionAttendeeInfo)

    fun onUnMute(attendeeInfo: MeetingSessionAttendeeInfo)

    fun onMeetingAudioStatusChanged(status: MeetingAudioStatus)

    fun onConnectionHealthChanged(health: MeetingSessionConnectionHealth)

    fun onHeadsetConnectionStatusChanged(connected: Boolean)
}
