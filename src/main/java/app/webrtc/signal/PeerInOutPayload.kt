/*
 * Serializable record of a peer's role, id, group and name, with every field required.
 */
package app.webrtc.signal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.signal.A4xWebRtcSignalMessagePeerInOutPayload")
class PeerInOutPayload(
    val role: String,
    val id: String,
    val group: String,
    val name: String
)
