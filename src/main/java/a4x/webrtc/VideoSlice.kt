/*
 * Serializable pair of Long times; no unit or startTime/endTime ordering is enforced here.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcSdVideoSlice")
class VideoSlice(
    val startTime: Long,
    val endTime: Long,
)
