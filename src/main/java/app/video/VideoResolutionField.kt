/*
 * Stores the device's resolution as a VideoResolution, filled from JSON or a source object, merged
 * back into JSON, and copied by mode alone into a target.
 */
package app.video

import app.device.VideoResolutionValue
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import app.device7.VideoResolution
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * An A4x device's video resolution: its supported modes and the chosen one.
 */
class VideoResolutionField(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<VideoResolution>(DevicePropertyKey.A4xVideoResolution, ioHandler, ttlMillis),
    VideoResolutionValue {

    /**
     * An element that fails to decode as a VideoResolution gives null instead of an exception.
     */
    override fun parseElement(element: JsonElement): VideoResolution? =
        runCatching { Json.decodeFromJsonElement<VideoResolution>(element) }.getOrNull()

    /**
     * Adds nothing when no value is held; otherwise puts the encoded value under the key's name.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        value?.let { put(key.name, Json.encodeToJsonElement(VideoResolution.serializer(), it)) }
    }

    override fun writeFrom(serialNumber: String, src: VideoResolution, ctx: DevicePropertyParserContext) {
        // Stores a new VideoResolution built from src's modes rather than src itself.
        updateValue(VideoResolution(src.supportedModes, src.mode))
    }

    /**
     * Returns early, leaving dst untouched, when no value is held.
     */
    override fun readInto(serialNumber: String, dst: VideoResolution, ctx: DevicePropertyParserContext) {
        // Only the chosen mode is written; the supported modes are the device's.
        dst.mode = value?.mode ?: return
    }
}
