/*
 * Holds the WebRTC session settings for a device play channel as an immutable serializable value,
 * printed as JSON.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("A4xWebRtc")
data class WebRtcParams(
    val traceId: String,
    val groupId: String,
    val role: String,
    val id: String,
    val iceServer: List<WebRtcIceServerParam>,
    val signalServer: String,
    val signalServerIpAddress: String,
    val sign: String,
    val signalPingInterval: Long,
    val maxAllocationLimit: Int,
    val appStopLiveTimeout: Long,
    val deviceSleepTimeout: Long,
    val time: Long,
    val expirationTime: Long,
) : DevicePlayChannelParam() {
    /**
     * Also encodes the nested iceServer list. No field has a default, so every field appears in
     * the output.
     */
    override fun toString(): String = Json.encodeToString(this)
}
