/*
 * Serializable stopLive command for a single connection.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import time.Clock

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xWebRtcStopLiveCmd")
class StopLiveCommand(
    val timeStamp: Long = Clock.now() / 1000,
    val connectionID: String,
    override val requestID: String = "stopLive-${Clock.now()}-${(100..999).random()}",
    val action: String = "stopLive"
) : WebRtcCmd()
