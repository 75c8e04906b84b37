/*
 * Supplies the values the RTC player needs from the SDK: it copies engine audio and video stats
 * field by field into the streaming types, and reads the SDK version, app id and user account from
 * SDK state.
 */
package app.player3

import agora.rtc.AgoraRemoteAudioStats
import agora.rtc.AgoraRemoteVideoStats
import app.device3.DeviceInfo
import sdk.BuildInfo
import sdk.SdkCore
import streaming.ChannelConnectionRemoteAudioStats
import streaming.ChannelConnectionRemoteVideoStats

/**
 * Fields are passed by position, so the target constructor's parameter order must match this order
 * exactly.
 */
internal fun toRemoteAudioStats(stats: AgoraRemoteAudioStats): ChannelConnectionRemoteAudioStats {
    return ChannelConnectionRemoteAudioStats(
        stats.uid,
        stats.quality,
        stats.networkTransportDelay,
        stats.jitterBufferDelay,
        stats.audioLossRate,
        stats.numChannels,
        stats.receivedSampleRate,
        stats.receivedBitrate,
        stats.totalFrozenTime,
        stats.frozenRate,
        stats.mosValue,
        stats.totalActiveTime,
        stats.publishDuration,
        stats.qoeQuality,
        stats.qualityChangedReason
    )
}

/**
 * As with audio, arguments are positional, so reordering fields in either type swaps values of the
 * same type without a compile error.
 */
internal fun toRemoteVideoStats(stats: AgoraRemoteVideoStats): ChannelConnectionRemoteVideoStats {
    return ChannelConnectionRemoteVideoStats(
        stats.uid,
        stats.delay,
        stats.e2eDelay,
        stats.width,
        stats.height,
        stats.receivedBitrate,
        stats.decoderOutputFrameRate,
        stats.rendererOutputFrameRate,
        stats.frameLossRate,
        stats.packetLossRate,
        stats.rxStreamType,
        stats.totalFrozenTime,
        stats.frozenRate,
        stats.avSyncTimeMs,
        stats.totalActiveTime,
        stats.publishDuration
    )
}

internal fun getSdkVersion(): String {
    return BuildInfo.version
}

internal fun getAppId(): String {
    // Yields an empty string when no app id is configured.
    return SdkCore.instance.configuration.agoraRtsaAppId.orEmpty()
}

// Combines the current user id with the last five characters of the device id.
internal fun getUserAccount(): String {
    val userId = getCurrentUserId()
    // A missing user id is interpolated as the text null, and a device id shorter than five
    // characters is used whole.
    return "${userId}_${DeviceInfo.udid.takeLast(5)}"
}

/**
 * Null when no token is stored.
 */
internal fun getCurrentUserId(): Int? {
    return SdkCore.instance.repository.tokenStore.get()?.userId
}
