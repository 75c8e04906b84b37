/*
 * Describes a command that sets the white light to an integer level over a WebRTC connection,
 * serialized as a WebRtcCmd subclass.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

/**
 * The timeStamp and requestID defaults are computed at each construction. If
 * Clock.currentTimeMillis() is 5000123, timeStamp is 5000 seconds and requestID looks like
 * setWhiteLight-5000123-417, with a random suffix drawn from 100..999.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcSetWhiteLightCmd")
internal class SetWhiteLightCmd(
    @SerialName("timeStamp") val timeStamp: Long = Clock.currentTimeMillis() / 1000,
    @SerialName("connectionID") val connectionID: String,
    @SerialName("requestID") override val requestID: String = "setWhiteLight-" + Clock.currentTimeMillis() + "-" + (100..999).random().toString(),
    @SerialName("action") val action: String = "setWhiteLight",
    @SerialName("parameters") val parameters: SetWhiteLightCmdParameters,
) : WebRtcCmd()
