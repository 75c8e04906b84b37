/*
 * Holds one snapshot of local video statistics as plain Ints, serializable under a fixed serial
 * name. toString encodes the value with the shared JsonConfig.json instance, so printing or
 * logging a snapshot gives its JSON form.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraLocalVideoStats")
data class AgoraLocalVideoStats(
    val uid: Int,
    val sentBitrate: Int,
    val captureFrameRate: Int,
    val captureFrameWidth: Int,
    val captureFrameHeight: Int,
    val regulatedCaptureFrameRate: Int,
    val regulatedCaptureFrameWidth: Int,
    val regulatedCaptureFrameHeight: Int,
    val encoderOutputFrameRate: Int,
    val rendererOutputFrameRate: Int,
    val targetBitrate: Int,
    val targetFrameRate: Int,
    val qualityAdaptIndication: Int,
    val encodedBitrate: Int,
    val encodedFrameWidth: Int,
    val encodedFrameHeight: Int,
    val encodedFrameCount: Int,
    val codecType: Int
) {
    // Rendered as JSON
    override fun toString(): String = JsonConfig.json.encodeToString(this)
}
