/*
 * Describes a changeTransceiverOffer request for one connection ID, carrying an offer and filling
 * in a timestamp, request ID and action by default.
 */
package a4x.webrtc

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcChangeTransceiverOfferCmd")
class ChangeTransceiverOfferCmd(
    @Required val timeStamp: Long = (Clock.currentTimeMillis() / 1000),
    val connectionID: String,
    @Required override val requestID: String = "changeTransceiverOffer-${Clock.currentTimeMillis()}-${(100..999).random()}",
    @Required val action: String = "changeTransceiverOffer",
    val parameters: ChangeTransceiverOfferParameters,
) : WebRtcCmd() {
    companion object
}
