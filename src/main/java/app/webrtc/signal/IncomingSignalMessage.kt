/*
 * Serializable envelope for a signaling message received over the socket; sessionId defaults to
 * null when the JSON omits it.
 */
package app.webrtc.signal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.signal.A4xWebRtcSignalIncomingMessage")
class IncomingSignalMessage(val messageType: String, val senderClientId: String,
                            val recipientClientId: String, val messagePayload: String,
                            val sessionId: String? = null)
