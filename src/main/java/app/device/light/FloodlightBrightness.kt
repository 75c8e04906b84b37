/*
 * Stores the floodlight brightness as an unsigned integer and carries it between the store, a JSON
 * merge object and the lightBrightness field of the shadow document. mergeRule and parseElement
 * convert between UInt and a plain JSON integer. pullFrom writes the stored value into the shadow,
 * and pushTo reads it back into the store.
 */
package app.device.light

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal class FloodlightBrightness(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<UInt>(DevicePropertyKey.FloodlightBrightness, ioHandler, ttl), ElementDecoder {

    // ═══════════════════════════════════════════════════════════════════
    // 合并规则
    // ═══════════════════════════════════════════════════════════════════

    override fun mergeRule(): JsonObjectBuilder.() -> Unit = {
        val brightness = value
        if (brightness != null) {
            // UInt is not a Number, so it is converted to Int before the numeric put overload can
            // take it; 80u is written as 80.
            val level = brightness.toInt()
            put(key.name, level)
        }
    }

    override fun parseElement(element: JsonElement): UInt? {
        // intOrNull gives null for JSON null and for text that is not an integer, so such elements
        // decode to no value; jsonPrimitive itself throws on objects and arrays.
        val brightness = element.jsonPrimitive.intOrNull
        if (brightness != null) {
            return brightness.toUInt()
        }
        return null
    }

    // ═══════════════════════════════════════════════════════════════════
    // 分发规则注册
    // ═══════════════════════════════════════════════════════════════════

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val brightness = value
        // A null stored value is assigned as null, not skipped.
        data.writeToShadow { lightBrightness = brightness }
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        this.updateValue(data.readFromShadow { lightBrightness })
    }

}
