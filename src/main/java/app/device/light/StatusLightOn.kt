/*
 * Keeps the status light on/off flag and syncs it with two sources: the shadow document's
 * statusLight field and the recLamp field of an A4xDeviceConfig. Shadow reads and writes happen
 * only when isAIOMA holds for the serial number under the given parser context. Config reads and
 * writes happen for every device.
 */
package app.device.light

import app.device.FeatureSetting
import app.device.ElementDecoder
import app.device.isAIOMA
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import a4x.http.api.A4xDeviceConfig
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * 状态灯开关设置属性。
 *
 * @see WhiteLightScintillation
 */
internal class StatusLightOn(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<Boolean>(DevicePropertyKey.StatusLightOn, ioHandler, ttl), ElementDecoder, FeatureSetting {

    // ═══════════════════════════════════════════════════════════════════
    // 分发规则注册
    // ═══════════════════════════════════════════════════════════════════

    override fun pullFrom(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        val on = value
        // For serial numbers that fail the check, the shadow is left untouched.
        if (serialNumber.isAIOMA(parserContext)) {
            data.writeToShadow { statusLight = on }
        }
    }

    override fun pushTo(
        serialNumber: String,
        data: ShadowDocument,
        parserContext: DevicePropertyParserContext
    ) {
        // The shadow is read before the check, but its value is stored only when the check passes;
        // otherwise the current value stays.
        val on = data.readFromShadow { statusLight }
        if (serialNumber.isAIOMA(parserContext)) {
            this.updateValue(on)
        }
    }

    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        val recLamp = data.recLamp
        // A missing recLamp counts as on, and only 0 means off, so both 1 and 2 give true.
        this.updateValue(recLamp == null || recLamp != 0)
    }

    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        val on = value
        // With no stored value, recLamp keeps whatever it held; otherwise true gives 1 and false
        // gives 0.
        if (on != null) {
            data.recLamp = if (on) 1 else 0
        }
    }

    override fun parseElement(element: JsonElement): Boolean? =
        element.jsonPrimitive.booleanOrNull

}
