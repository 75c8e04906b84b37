/*
 * Serializable pitch and yaw integers, nested as the parameters of PtzCmd.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcPtzParameters")
internal class PtzParameters(
    val pitch: Int,
    val yaw: Int
)
