/*
 * Holds a stored string property, reading it from a shadow document in pushTo and writing it back
 * in pullFrom.
 */
package app.video

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * The video mode the device streams in, the shadow's `video.mode`.
 */
class VideoModeField(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<String>(DevicePropertyKey.VideoMode, ioHandler, ttlMillis),
    ElementDecoder {

    /**
     * Only JSON strings are accepted: "auto" gives auto, while 5, true, null or an object gives
     * null.
     */
    override fun parseElement(element: JsonElement): String? =
        (element as? JsonPrimitive)?.takeIf { it.isString }?.content

    override fun pushTo(serialNumber: String, src: ShadowDocument, ctx: DevicePropertyParserContext) {
        updateValue(src.readFromShadow { video?.mode })
    }

    override fun pullFrom(serialNumber: String, dst: ShadowDocument, ctx: DevicePropertyParserContext) {
        // With no value held, the shadow is left unchanged.
        val mode = value ?: return
        // If the shadow has no video section, the safe call skips the write.
        dst.writeToShadow { video?.mode = mode }
    }
}
