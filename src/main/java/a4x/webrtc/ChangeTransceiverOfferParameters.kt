/*
 * Holds the offer string that a transceiver offer command sends as its parameters.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcChangeTransceiverOfferParameters")
class ChangeTransceiverOfferParameters(val offer: String) {

    companion object
}
