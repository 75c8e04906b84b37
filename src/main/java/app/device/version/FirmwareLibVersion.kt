/*
 * Stored, nullable firmware library version with two sources: raw device info through onRawDevice
 * and the shadow document's libVersion through pushTo. Both sources write through updateValue, so
 * whichever call runs last sets the value. pullFrom only records a serial event, and parseElement
 * decodes a JSON primitive as text.
 */
package app.device.version

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonPrimitive
import app.device.DeviceNodeProperty
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import devices2.RawDeviceInfo
import iot.shadow.ShadowDocument

internal class FirmwareLibVersion(ioHandler: DeviceModelSource, dataExpiredTime: Long)
    : StoredValue<String?>(DevicePropertyKey.FirmwareLibVersion, ioHandler, dataExpiredTime), DeviceNodeProperty, ElementDecoder {

    override fun onRawDevice(serialNumber: String, data: RawDeviceInfo, parserContext: DevicePropertyParserContext) {
        updateValue(data.libVersion)
    }

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow { libVersion })
    }

    /**
     * Returns the primitive's text content, and the return type is non-null even though the stored
     * type is String?.
     */
    override fun parseElement(element: JsonElement): String {
        return element.jsonPrimitive.content
    }
}
