/*
 * Carries a frame's dimensions, render time in milliseconds and a mutable OSD flag.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * VideoFrameInfo
 */
@Serializable
@SerialName("com.example.sdk.agora.rtc.AgoraRtcVideoFrameInfo")
class VideoFrameInfo(
    val width: Int,
    val height: Int,
    val renderTimeMs: Long,
    var hasOSD: Boolean = false,
) {
    /**
     * Encodes to JSON, with hasOSD included even when false.
     */
    override fun toString(): String {
        return JsonConfig.json.encodeToString(this)
    }
}
