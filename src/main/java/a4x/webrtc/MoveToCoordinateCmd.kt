/*
 * Serializable WebRtcCmd whose five fields, including nested MoveToCoordinateParameters, have no
 * defaults, so every caller must supply each one.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcMoveToCoordinateCmd")
internal class MoveToCoordinateCmd(
    val timeStamp: Long,
    val connectionID: String,
    override val requestID: String,
    val action: String,
    val parameters: MoveToCoordinateParameters
) : WebRtcCmd()
