/*
 * Log severity levels whose codes are distinct powers of two, with NONE as zero.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcLogLevel")
enum class AgoraRtcLogLevel(val code: Int) {
    NONE(0),
    INFO(1),
    WARN(2),
    ERROR(4),
    FATAL(8)
}
