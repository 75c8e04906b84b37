/*
 * Holds a chime shortcut time as a UInt and moves it between a stored value, a JSON object and the
 * chime section of a shadow document. parseElement decodes the JSON form, and mergeRule writes it
 * back as an Int under the key's name. pullFrom writes the held value into the shadow's chime
 * settings, and pushTo reads it back out and passes it to updateValue.
 */
package app.doorbell

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceChimeSettings
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class DoorbellChimeTime(
    ioHandler: DeviceModelSource,
    ttlMillis: Long,
) : StoredValue<UInt>(DevicePropertyKey.DoorbellChimeShortcutTime, ioHandler, ttlMillis),
    ElementDecoder {

    override fun parseElement(element: JsonElement): UInt? {
        // jsonPrimitive throws for a JSON object or array, and nothing here catches that.
        // intOrNull gives null for a JSON null or for content that is not an Int.
        val time = element.jsonPrimitive.intOrNull
        return if (time != null) {
            // A negative Int wraps, so -1 becomes 4294967295.
            time.toUInt()
        } else {
            null
        }
    }

    /**
     * toInt reverses the wrap, so 4294967295 is written as -1. Nothing is written when the value
     * is null.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        value?.let { put(key.name, it.toInt()) }
    }

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val state = this.value
        data.writeToShadow {
            val existing = chime
            val chimeSettings = if (existing != null) {
                // Existing settings are changed in place, so other chime fields such as type are
                // kept.
                existing.shortcutTime = state
                existing
            } else {
                IoTDeviceChimeSettings(state)
            }
            chime = chimeSettings
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // A missing chime section reads as null, and that null is passed on to updateValue.
        val timeValue = data.readFromShadow {
            chime?.shortcutTime
        }
        updateValue(timeValue)
    }

}
