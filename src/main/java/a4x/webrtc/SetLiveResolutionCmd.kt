package a4x.webrtc

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

// Defaults apply only when built in code; deserialization requires every field.
@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcSetLiveResolutionCmd")
class SetLiveResolutionCmd(
    @Required val timeStamp: Long = Clock.currentTimeMillis() / 1000,
    val connectionID: String,
    @Required override val requestID: String = "setLiveResolution-" + Clock.currentTimeMillis() + "-" + (100..999).random(),
    @Required val action: String = "setLiveResolution",
    val parameters: SetLiveResolutionParameters
) : WebRtcCmd()
