/*
 * Stores a device's local key string, taken from the shadow document. pushTo reads localKey from
 * the shadow and replaces the stored value. Decoding from stored JSON accepts only primitives.
 */
package app.device.property

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class LocalKeyHandler(ioHandler: DeviceModelSource, createdAt: Long) :
    StoredValue<String>(DevicePropertyKey.LocalKey, ioHandler, createdAt), ElementDecoder {

    /**
     * A JSON null decodes to null; an object or array throws from jsonPrimitive.
     */
    override fun parseElement(element: JsonElement): String? =
        element.jsonPrimitive.contentOrNull

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // Shadow events are only recorded here; the stored key changes only in pushTo.
        recordSerialEvent(serialNumber, data)
    }

    /**
     * On a shadow push, the key read from the shadow replaces whatever was stored, with no
     * comparison to the previous key.
     */
    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        updateValue(data.readFromShadow { localKey })
    }
}
