/*
 * Serializable pair of Long bounds, startTime and stopTime, carried as request parameters.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcGetSdVideoListParameters")
class GetSdVideoListParameters(
    val startTime: Long,
    val stopTime: Long
)
