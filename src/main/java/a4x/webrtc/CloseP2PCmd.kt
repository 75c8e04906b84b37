/*
 * Describes a closeP2P request for one connection ID; timestamp, request ID and action get
 * defaults when built, and each must be present when decoding.
 */
package a4x.webrtc

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcCloseP2PCmd")
class CloseP2PCmd(
    @Required val timeStamp: Long = Clock.currentTimeMillis() / 1000,
    val connectionID: String,
    @Required override val requestID: String = "closeP2P-${Clock.currentTimeMillis()}-${(100..999).random()}",
    @Required val action: String = "closeP2P",
) : WebRtcCmd() {

    companion object
}
