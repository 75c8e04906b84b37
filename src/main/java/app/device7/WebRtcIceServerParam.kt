/*
 * Serializable ICE server parameters for a WebRTC channel: the server URL, login credentials and
 * IP address.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.device.DevicePlayChannelA4xWebRtcIceServerParam")
data class WebRtcIceServerParam(
    val url: String,
    val username: String,
    val credential: String,
    val ipAddress: String
) {
    /**
     * Returns the JSON encoding of all four fields instead of the data class default text.
     */
    override fun toString(): String = Json.encodeToString(this)
}
