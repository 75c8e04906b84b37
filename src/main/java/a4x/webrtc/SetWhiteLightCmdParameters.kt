/*
 * Holds the white light level that SetWhiteLightCmd sends as its nested "parameters" object.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcSetWhiteLightCmdParameters")
internal class SetWhiteLightCmdParameters(
    @SerialName("value") val value: Int,
)
