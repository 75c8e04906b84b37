/*
 * Tracks whether the floodlight is on as a Boolean that flows in only from the shadow document.
 * pushTo stores the shadow's light field, while pullFrom writes nothing back and only reports the
 * setting as unsupported for the given document type. parseElement accepts only true or false.
 */
package app.device.light

import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.reportUnsupported
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

internal class FloodlightOn(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<Boolean>(DevicePropertyKey.FloodlightOn, ioHandler, ttl), ElementDecoder {

    // ═══════════════════════════════════════════════════════════════════
    // 分发规则注册
    // ═══════════════════════════════════════════════════════════════════

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // 泛光灯开关不写入 IoT
        reportUnsupported("泛光灯开关设置 for " + data::class.simpleName)
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // A missing light field stores null.
        this.updateValue(data.readFromShadow { light })
    }

    /**
     * booleanOrNull gives null for any content other than true or false; jsonPrimitive throws on
     * objects and arrays.
     */
    override fun parseElement(element: JsonElement): Boolean? =
        element.jsonPrimitive.booleanOrNull

}
