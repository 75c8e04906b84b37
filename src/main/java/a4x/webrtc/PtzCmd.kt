/*
 * Serializable WebRtcCmd whose callers need to supply only connectionID and PtzParameters.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

/**
 * Defaults differ in units: timeStamp is whole seconds, while requestID uses milliseconds plus a
 * random 100–999 suffix, such as rotate-<millis>-457.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcPtzCmd")
internal class PtzCmd(
    val timeStamp: Long = Clock.currentTimeMillis() / 1000,
    val connectionID: String,
    override val requestID: String = "rotate-${Clock.currentTimeMillis()}-${(100..999).random()}",
    val action: String = "rotate",
    val parameters: PtzParameters
) : WebRtcCmd()
