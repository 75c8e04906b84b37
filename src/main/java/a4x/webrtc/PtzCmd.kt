package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sb.Clock

/**
 * timeStamp defaults to seconds; requestID defaults to rotate-<millis>-<random 100..999>,
 * evaluated per construction.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcPtzCmd")
internal class PtzCmd(
    override val timeStamp: Long = Clock.timeMillis() / 1000,
    override val connectionID: String,
    override val requestID: String = "rotate-${Clock.timeMillis()}-${(100..999).random()}",
    override val action: String = "rotate",
    val parameters: PtzParameters
) : WebRtcCmd()
