package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * fileSizeInKB defaults to 1024 * 1024 = 1048576 KB (1 GB); a field is null only when null is
 * passed explicitly.
 */
@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcLogConfig")
class LogConfig(
    /**
     * RTC SDK 输出日志文件的路径。
     * */
    val filePath: String? = null,

    /**
     * RTC SDK 输出日志文件的大小，单位为 KB。
     * */
    val fileSizeInKB: Int? = 1024 * 1024,

    /**
     * RTC SDK 输出日志文件的输出 log 等级。默认为 INFO。
     * */
    val level: Int? = AgoraRtcLogLevel.INFO.code,
)
