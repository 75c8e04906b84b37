/*
 * Serializable stopPlaySdVideo command for a single connection.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcStopPlaySdVideoCmd")
class StopPlaySdVideoCommand(
    val timeStamp: Long = Clock.now() / 1000,
    val connectionID: String,
    override val requestID: String = "stopPlaySdVideo-${Clock.now()}-${(100..999).random()}",
    val action: String = "stopPlaySdVideo"
) : WebRtcCmd()
