/*
 * Turns the serializable engine settings into the RtcEngineConfig that the Agora SDK takes.
 * toRtcEngineConfig checks the context and copies the plain settings. It maps the area enum to its
 * bit value and builds a log config from the optional log fields. It then copies that log config
 * into the engine config's existing one.
 */
package agora.rtc

import android.content.Context
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngineConfig

/**
 * Each region is its own power of two, so Global sets every bit (-1 as an Int) and None sets none.
 */
internal fun AreaCode.toAreaCodeValue(): Int {
    return when (this) {
        AreaCode.None -> 0
        AreaCode.China -> 1
        AreaCode.NorthAmerica -> 2
        AreaCode.Europe -> 4
        AreaCode.Asia -> 8
        AreaCode.Japan -> 16
        AreaCode.India -> 32
        AreaCode.Global -> 0xFFFFFFFF.toInt()
    }
}

private fun LogConfig.toLogConfig() : RtcEngineConfig.LogConfig {
    val logConfig = RtcEngineConfig.LogConfig()
    // The level is narrowed with toInt and matched against the AgoraRtcLogLevel codes; any
    // unmatched code, such as 99, falls to LOG_LEVEL_NONE.
    level?.toInt()?.let {
        logConfig.level  = Constants.LogLevel.getValue(when(it) {
            AgoraRtcLogLevel.NONE.code -> Constants.LogLevel.LOG_LEVEL_NONE
            AgoraRtcLogLevel.INFO.code -> Constants.LogLevel.LOG_LEVEL_INFO
            AgoraRtcLogLevel.WARN.code -> Constants.LogLevel.LOG_LEVEL_WARN
            AgoraRtcLogLevel.ERROR.code -> Constants.LogLevel.LOG_LEVEL_ERROR
            AgoraRtcLogLevel.FATAL.code -> Constants.LogLevel.LOG_LEVEL_FATAL
            else -> Constants.LogLevel.LOG_LEVEL_NONE
        })
    }

    // A null field skips its assignment and keeps the default of the new
    // RtcEngineConfig.LogConfig.
    filePath?.let {
        logConfig.filePath = it
    }

    fileSizeInKB?.let {
        logConfig.fileSizeInKB = it.toInt()
    }

    return logConfig
}

/**
 * Copies field by field into an existing LogConfig; a null source leaves the target as it was.
 */
private fun RtcEngineConfig.LogConfig.copyFrom(config: RtcEngineConfig.LogConfig?) {
    config?.let {
        level = it.level
        filePath = it.filePath
        fileSizeInKB = it.fileSizeInKB
    }
}

internal fun AgoraRtcEngineConfig.toRtcEngineConfig(
    nativeEventHandler: IRtcEngineEventHandler
) : RtcEngineConfig {
    // context is Any?, so a null or non-Context value throws here before any field is set.
    if (context !is Context) {
        throw IllegalArgumentException("context must be instance of android.content.Context !")
    }
    var rtcEngineConfig = RtcEngineConfig()
    rtcEngineConfig.mContext = context.applicationContext
    rtcEngineConfig.mAppId = appId
    rtcEngineConfig.mAreaCode = areaCode.toAreaCodeValue()
    rtcEngineConfig.mChannelProfile  = channelProfile.profile
    rtcEngineConfig.mAudioScenario = audioScenario.scenario
    rtcEngineConfig.mDomainLimit= domainLimit
    rtcEngineConfig.mAutoRegisterAgoraExtensions = autoRegisterAgoraExtensions
    rtcEngineConfig.mEventHandler = nativeEventHandler
    // With no logConfig, copyFrom gets null and the engine keeps its default log settings.
    rtcEngineConfig.logConfig.copyFrom(logConfig?.toLogConfig())
    return rtcEngineConfig
}
