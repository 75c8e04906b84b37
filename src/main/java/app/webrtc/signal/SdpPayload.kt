/*
 * Serializable pair of an SDP description text and its type string.
 */
package app.webrtc.signal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.signal.A4xWebRtcSignalMessageSdpPayload")
class SdpPayload(
    val sdp: String,
    val type: String
)
