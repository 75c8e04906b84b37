/*
 * Serializable list of VideoSlice ranges with its PackageInfo2, plus a separately held
 * earliestVideoSlice.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcSdVideoList")
class VideoList(
    val packageInfo: PackageInfo2,
    val videoSlices: List<VideoSlice>,
    val earliestVideoSlice: VideoSlice
)
