/*
 * Holds the smallest allowed motion cool-down as a nullable unsigned value. It is read from a JSON
 * element, written back under the property key's name, and refreshed from the remote settings
 * limits through pushTo.
 */
package app.motion

import app.device.DeviceRemoteSettingsLimit
import app.device.RemoteSettingsLimitProperty
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Minimum motion cool-down time taken from the device limits.
 */
class MinMotionCoolDown(ioHandler: DeviceModelSource, ttl: Long)
    : StoredValue<UInt?>(DevicePropertyKey.MinMotionCoolDownTime, ioHandler, ttl), RemoteSettingsLimitProperty {

    /**
     * intOrNull yields null for a non-integer primitive. A negative Int wraps in toUInt, so -1
     * becomes 4294967295, and toInt in mergeRule turns that back into -1.
     */
    override fun parseElement(element: JsonElement): UInt? {
        return element.jsonPrimitive.intOrNull?.let { it.toUInt() }
    }

    override fun mergeRule(): JsonObjectBuilder.() -> Unit {
        return {
            // Nothing is written while the value is null; converting back to Int mirrors parseElement.
            value?.let { put(key.name, it.toInt()) }
        }
    }

    /**
     * A missing motion section or missing minCooldownInS passes null to updateValue.
     */
    override fun pushTo(serialNumber: String, data: DeviceRemoteSettingsLimit, parserContext: DevicePropertyParserContext) {
        updateValue(data.motion?.minCooldownInS)
    }
}
