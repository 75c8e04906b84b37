/*
 * Tracks an optional unlock flag reported in a shadow document. pushTo reads the shadow's unlock
 * field and passes it to updateValue. pullFrom does not write the flag back. It only calls
 * recordSerialEvent with the serial number and the document.
 */
package app.doorbell

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

class DoorbellUnlocked(
    ioHandler: DeviceModelSource,
    ttlMillis: Long,
) : StoredValue<Boolean?>(DevicePropertyKey.DoorbellUnlocked, ioHandler, ttlMillis),
    ElementDecoder {

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // The held value is not copied into data here.
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val unlocked = data.readFromShadow {
            // A local is not in scope in its own initializer, so the right side reads the shadow's
            // unlock, and the lambda returns it.
            val unlock = unlock
            unlock
        }
        updateValue(unlocked)
    }

    override fun parseElement(element: JsonElement): Boolean? {
        // Non-boolean content and a JSON null both decode to null.
        val decode = element.jsonPrimitive.booleanOrNull
        return decode
    }

}
