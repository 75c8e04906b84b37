/*
 * Carries the playback startTime for StartPlaySdVideoCmd as a Long and passes it through
 * unconverted.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcStartPlaySdVideoParameters")
internal class StartPlaySdVideoParameters(
    @SerialName("startTime") val startTime: Long,
)
