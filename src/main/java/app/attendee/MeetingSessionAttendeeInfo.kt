package app.attendee

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 会议会话参会者信息模型
 */
@Serializable
@SerialName("com.melsatra.sdk.meeting.model.MeetingSessionAttendeeInfo")
data class MeetingSessionAttendeeInfo(
    /**
     * 参会者 ID
     */
    val attendeeId: String,

    /**
     * 外部用户 ID
     */
    val externalUserId: String
)
