/*
 * Keeps a device's supported video modes, each with its resolution, as a StoredValue under
 * VideoSupportedModes with the given time to live. Values only come in. pushTo reads the shadow's
 * video support modes into updateValue. parseElement decodes a JSON element and yields null on any
 * decode error instead of throwing. pullFrom writes nothing back.
 */
package video

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceVideoSupportedModes
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * The video modes a device supports, each with its resolution, from the shadow's
 * `video.supportModes`. Read only: the device reports them.
 */
class VideoBitrateField(ioHandler: DeviceModelSource, ttlMillis: Long) :
    StoredValue<DeviceVideoSupportedModes>(DevicePropertyKey.VideoSupportedModes, ioHandler, ttlMillis),
    ElementDecoder {

    override fun parseElement(element: JsonElement): DeviceVideoSupportedModes? =
        runCatching { Json.decodeFromJsonElement<DeviceVideoSupportedModes>(element) }.getOrNull()

    override fun pushTo(serialNumber: String, src: ShadowDocument, ctx: DevicePropertyParserContext) {
        updateValue(DeviceVideoSupportedModes.fromMap(src.readFromShadow { video?.supportModes }))
    }

    /**
     * Left empty because only the device reports these modes.
     */
    override fun pullFrom(serialNumber: String, dst: ShadowDocument, ctx: DevicePropertyParserContext) {}
}
