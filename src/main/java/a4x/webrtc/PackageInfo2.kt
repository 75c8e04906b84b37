/*
 * Serializable holder of startFlag, endFlag and index; each VideoList carries one as its
 * packageInfo.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcSdVideoListPackageInfo")
class PackageInfo2(
    val startFlag: Int,
    val endFlag: Int,
    val index: Int
)
