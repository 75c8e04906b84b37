/*
 * Assembles an RTC engine configuration for the media player source from the caller's app id,
 * account, event handler and log settings.
 */
package app.player3

import agora.rtc.AgoraRtcEngineConfig
import agora.rtc.LogConfig
import agora.rtc.RtcEventHandler2
import sdk.SdkCore
import sdk.contextOf

internal fun AgoraRtcMediaPlayerSource.createEngineConfig(
    appId: String,
    userAccount: String,
    eventHandler: RtcEventHandler2,
    logConfig: LogConfig?
): AgoraRtcEngineConfig {
    // Throws IllegalStateException when the SDK holds no application context yet, so the SDK must
    // be set up first.
    val applicationContext = SdkCore.contextOf()
        ?: error("Need init SDK by Android Application Context first.")
    // The remaining constructor parameters keep their defaults.
    return AgoraRtcEngineConfig(
        applicationContext,
        appId,
        userAccount,
        eventHandler = eventHandler,
        logConfig = logConfig,
    )
}
