/*
 * Streaming channel providers, each paired with the string code that identifies it.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
@SerialName("com.melsatra.sdk.device.DevicePlayChannelProvider")
enum class PlayChannel(val code: String) {
    AgoraRtsa("AGORA_RTSA"),
    KvsWebRtc("KVS_WEBRTC"),
    NetvueRelay("NV_RELAY"),
    AgoraRtc("AGORA_RTC");
}
