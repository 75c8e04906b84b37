// Stand-in for the Amazon Chime SDK for Android (AAR-only): a meeting session, its configuration
// (meeting id, attendee credentials, media URLs) and its status.
package com.amazonaws.services.chime.sdk.meetings.session

import android.content.Context
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

enum class MeetingSessionStatusCode { OK, AudioDisconnected, AudioCallEnded, AudioServerHungup }

data class MeetingSessionStatus(val statusCode: MeetingSessionStatusCode?)

data class MeetingSessionCredentials(val attendeeId: String, val externalUserID: String, val joinToken: String)

data class MeetingSessionURLs(
    val audioFallbackURL: String,
    val audioHostURL: String,
    val turnControlURL: String,
    val signalingURL: String,
)

data class MeetingSessionConfiguration(
    val meetingId: String,
    val credentials: MeetingSessionCredentials,
    val urls: MeetingSessionURLs,
)

class DefaultMeetingSession(val configuration: MeetingSessionConfiguration, val logger: Logger, val context: Context?) {
    val audioVideo = AudioVideoFacade(configuration)
}
