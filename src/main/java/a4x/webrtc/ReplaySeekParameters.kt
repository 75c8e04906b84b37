/*
 * Serializable wrapper for a single Long seekTime sent as command parameters.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcReplaySeekParameters")
class ReplaySeekParameters(val seekTime: Long)
