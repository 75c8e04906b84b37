/*
 * Reports the new video width and height for the render named by renderId.
 */
package app.live2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * It does not extend BridgeEvent and carries no eventType.
 */
@Serializable
@SerialName("com.melsatra.sdk.flutter.player.PrileVexPlayerRendersManagerVideoSizeChangeEvent")
class VideoSizeChangeEvent(
    val renderId: String,
    val width: Int,
    val height: Int,
)
