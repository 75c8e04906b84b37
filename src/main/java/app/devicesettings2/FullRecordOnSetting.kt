/*
 * Keeps the FullRecordOn Boolean as a stored value taken from the shadow's soundDetect.on field.
 * pushTo reads that field from a shadow document and stores it through updateValue. parseElement
 * decodes a JSON primitive. pullFrom passes the serial number and document to recordSerialEvent
 * instead of writing the value.
 */
package app.devicesettings2

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

class FullRecordOnSetting(
    ioHandler: DeviceModelSource,
    timeout: Long,
) : StoredValue<Boolean>(
    key = DevicePropertyKey.FullRecordOn,
    ioHandler = ioHandler,
    ttlMillis = timeout
), ElementDecoder {

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        recordSerialEvent(
            serialNumber = serialNumber,
            data = data
        )
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val on = data.readFromShadow {
            readFullRecordOn(this)
        }

        updateValue(on)
    }

    /**
     * Gives null for a non-boolean primitive such as a number, while jsonPrimitive throws for an
     * object or array.
     */
    override fun parseElement(element: JsonElement): Boolean? =
        element.jsonPrimitive.booleanOrNull

    /**
     * Null when the shadow has no soundDetect section.
     */
    private fun readFullRecordOn(shadow: IoTDeviceShadow): Boolean? =
        shadow.soundDetect?.on
}
