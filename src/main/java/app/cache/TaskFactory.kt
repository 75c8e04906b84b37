package app.cache

import streaming.ChannelQualityType
import streaming.ChannelTaskType
import streaming.SelectChannelInfo
import app.device3.DeviceInfo
import sdk.SdkCore

/**
 * 构造通用任务信息 [SelectChannelInfo]。
 *
 * udid 最多取前 63 个字符；未传 userId 时使用当前登录用户的用户名（无登录用户时为 null）。
 *
 * @param taskType       任务类型。
 * @param videoQuality   视频清晰度。
 * @param audioQuality   音频清晰度。
 * @param startTimeSec   开始时间，缺省为 0。
 * @param endTimeSec     结束时间，缺省为 0。
 * @param userId         可选用户名。
 */
fun createTask(
    taskType: ChannelTaskType,
    videoQuality: ChannelQualityType?,
    audioQuality: ChannelQualityType?,
    startTimeSec: Long = 0L,
    endTimeSec: Long = 0L,
    userId: String? = null
): SelectChannelInfo {
    val userName = userId ?: SdkCore.repository.profileService.getUserInfo()?.userName
    val udid = DeviceInfo.udid.take(63)
    return SelectChannelInfo(
        taskType,
        videoQuality,
        audioQuality,
        startTimeSec,
        endTimeSec,
        udid,
        userName
    )
}
