/*
 * Serializable wrapper holding one coordinate string, nested as the parameters of
 * MoveToCoordinateCmd.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcMoveToCoordinateParameters")
internal class MoveToCoordinateParameters(
    val coordinate: String
)
