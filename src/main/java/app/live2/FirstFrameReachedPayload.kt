package app.live2

import kotlinx.serialization.Serializable

/** The first-frame event of a live start on the player's event channel. */
@Serializable
class FirstFrameReachedPayload(
    val serialNumber: String,
    val firstFrame: FirstFrameInfo,
)

/** When the first frame came ([renderedTimeMs], clock time in ms), and that time per sensor. */
@Serializable
class FirstFrameInfo(
    val renderedTimeMs: Long,
    val sensorTimeMs: Map<Int, Long>,
)
