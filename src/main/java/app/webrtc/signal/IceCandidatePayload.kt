/*
 * Serializable holder for one ICE candidate: its media-line index, media id and candidate line.
 */
package app.webrtc.signal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.signal.A4xWebRtcSignalMessageIceCandidatePayload")
class IceCandidatePayload(
    val sdpMLineIndex: Int,
    val sdpMid: String,
    val candidate: String
)
