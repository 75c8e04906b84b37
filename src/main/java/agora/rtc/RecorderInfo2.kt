/*
 * Serializable record of a recording's file name, duration in milliseconds and size.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRecorderInfo")
class RecorderInfo2(
    val fileName: String, // 录音文件名
    val durationMs: Int, // 录音文件时长, 单位ms
    val fileSize: Int // 录音文件大小
) {
    override fun toString(): String {
        // Encodes with the default Json rather than the JsonConfig.json used by the other classes
        // here.
        return Json.encodeToString(serializer(), this)
    }
}
