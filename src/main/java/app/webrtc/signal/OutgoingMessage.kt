/*
 * Serializable envelope for an outgoing signaling message, carrying session, sender, recipient and
 * a payload already encoded as a string.
 */
package app.webrtc.signal

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The opt-in is required because EncodeDefault is an experimental serialization API.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.signal.A4xWebRtcSignalOutgoingMessage")
class OutgoingMessage(
    // Always written, even when it still holds the default
    @EncodeDefault val mode: String = "vicoo",
    val sessionId: String,
    val messageType: String,
    val senderClientId: String? = null,
    val recipientClientId: String,
    val messagePayload: String,
    val resolution: String? = null,
    val viewerType: String? = null
)
