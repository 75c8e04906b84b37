package iot.shadow

import kotlinx.serialization.Serializable

/**
 * The metadata the shadow keeps for its RTMP streaming section; nothing reads its fields, so it
 * holds none and decodes from any object (the document's Json skips unknown keys).
 */
@Serializable
class RtmpStreamingMetadata
