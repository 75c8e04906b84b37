package app.attendee

import api.support.MediaPlacement

/**
 * 会议模型
 * 
 * 会议详情，包含媒体位置、连接信息等
 */
data class MeetingModel(
    /**
     * 外部会议 ID
     */
    val externalMeetingId: String? = null,

    /**
     * 媒体位置
     */
    val mediaPlacement: MediaPlacement,

    /**
     * 会议 ID
     */
    val meetingId: String,

    /**
     * 媒体区域
     */
    val mediaRegion: String,

    /**
     * 参会者 ID
     */
    val attendeeId: String,

    /**
     * 外部用户 ID
     */
    val externalUserId: String,

    /**
     * 加入令牌
     */
    val joinToken: String,

    /**
     * 属性
     */
    val attributes: String? = null
)
