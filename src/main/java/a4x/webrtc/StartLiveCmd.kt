/*
 * Describes a start-live command for one connection with a required resolution, serialized as a
 * WebRtcCmd subclass.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

/**
 * size defaults to 1920x1080 whatever resolution is passed. Defaulted fields such as action and
 * size are written only when the encoder encodes defaults.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcStartLiveCmd")
class StartLiveCmd(
    @SerialName("timeStamp") val timeStamp: Long = Clock.currentTimeMillis() / 1000,
    @SerialName("connectionID") val connectionID: String,
    @SerialName("requestID") override val requestID: String = "startLive-" + Clock.currentTimeMillis() + "-" + (100..999).random().toString(),
    @SerialName("action") val action: String = "startLive",
    @SerialName("size") val size: String = "1920x1080",
    @SerialName("resolution") val resolution: String,
) : WebRtcCmd()
