/*
 * Holds the doorbell chime type as a DeviceLockType and moves it between a stored value, a JSON
 * object and the numeric type field of the shadow's chime settings. parseElement and mergeRule
 * convert to and from the enum's name string. pullFrom maps the enum to 0, 1 or 2 and writes it,
 * keeping any other chime settings. pushTo maps the number back to the enum, with None as the
 * fallback.
 */
package app.doorbell

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceLockType
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceChimeSettings
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class DoorbellChimeType(
    ioHandler: DeviceModelSource,
    ttlMillis: Long,
) : StoredValue<DeviceLockType>(DevicePropertyKey.DoorbellChimeType, ioHandler, ttlMillis), ElementDecoder {

    /**
     * A JSON null or non-string primitive gives null content, and that null is handed on to
     * fromName.
     */
    override fun parseElement(element: JsonElement): DeviceLockType? {
        val value = element.jsonPrimitive.contentOrNull
        return DeviceLockType.fromName(value)
    }

    /**
     * Writes the enum constant's name, and writes nothing when the value is null.
     */
    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        value?.let { put(key.name, it.name) }
    }

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // The shadow stores the chime type as 0 = digital, 1 = mechanical, 2 = none
        val chimeType = when (this.value) {
            // Any other value, including None and a null value, falls through to else and is
            // written as 2.
            DeviceLockType.Digital -> 0u
            DeviceLockType.Mechanical -> 1u
            else -> 2u
        }
        data.writeToShadow {
            val existing = chime
            val chimeSettings = if (existing != null) {
                // Changing the existing settings in place keeps fields such as shortcutTime.
                existing.type = chimeType
                existing
            } else {
                // Only type is passed by name, so the other constructor parameters take their
                // defaults.
                IoTDeviceChimeSettings(
                    type = chimeType
                )
            }
            chime = chimeSettings
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val value = data.readFromShadow { chime?.type }
        // A missing chime section and an unknown code such as 5 both give None, so updateValue
        // never receives null from this method.
        val type = when (value) {
            null -> DeviceLockType.None
            0u -> DeviceLockType.Digital
            1u -> DeviceLockType.Mechanical
            2u -> DeviceLockType.None
            else -> DeviceLockType.None
        }
        updateValue(type)
    }

}
