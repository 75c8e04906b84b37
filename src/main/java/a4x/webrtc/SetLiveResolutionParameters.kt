/*
 * Serializable parameters nested in SetLiveResolutionCmd, carrying a value string and a resolution
 * string.
 */
package a4x.webrtc

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcSetLiveResolutionParameters")
class SetLiveResolutionParameters constructor(
    @Required val value: String = "1920x1080",
    val resolution: String
)
