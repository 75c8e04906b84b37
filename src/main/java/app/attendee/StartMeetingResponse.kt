package app.attendee

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 开始会议响应模型
 */
@Serializable
@SerialName("com.melsatra.sdk.meeting.model.StartMeetingResponse")
data class StartMeetingResponse(
    val meetingId: String,
    val attendeeId: String,
    val externalUserId: String,
    val contactId: String,
)
