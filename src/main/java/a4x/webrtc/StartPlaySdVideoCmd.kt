/*
 * Describes a command that starts SD video playback at a given start time, serialized as a
 * WebRtcCmd subclass with a nested parameters object.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

/**
 * The default requestID prefix matches the action. Changing the action default leaves that prefix
 * unchanged, so requestIDs would then carry the old name.
 */
@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcStartPlaySdVideoCmd")
internal class StartPlaySdVideoCmd(
    @SerialName("timeStamp") val timeStamp: Long = Clock.currentTimeMillis() / 1000,
    @SerialName("connectionID") val connectionID: String,
    @SerialName("requestID") override val requestID: String = "startPlaySdVideo-" + Clock.currentTimeMillis() + "-" + (100..999).random().toString(),
    @SerialName("action") val action: String = "startPlaySdVideo",
    @SerialName("parameters") val parameters: StartPlaySdVideoParameters,
) : WebRtcCmd()
