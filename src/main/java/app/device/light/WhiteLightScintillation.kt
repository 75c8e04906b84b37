/*
 * Keeps the white light flashing flag and syncs it only with the whiteLightScintillation field of
 * an A4xDeviceConfig; there is no shadow document path. applyConfig reads the number into a
 * Boolean, and fillConfig writes it back.
 */
package app.device.light

import app.device.FeatureSetting
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import a4x.http.api.A4xDeviceConfig
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * 白灯闪烁开关属性。
 *
 * @see StatusLightOn
 */
internal class WhiteLightScintillation(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<Boolean>(DevicePropertyKey.WhiteLightScintillation, ioHandler, ttl), FeatureSetting {

    // ═══════════════════════════════════════════════════════════════════
    // 分发规则注册
    // ═══════════════════════════════════════════════════════════════════

    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        val scintillation = data.whiteLightScintillation
        // Unlike the status light, a missing field stays null, and only 1 means true, so 0, 2 or
        // any other number gives false.
        this.updateValue(if (scintillation == null) null else scintillation == 1)
    }

    override fun parseElement(element: JsonElement): Boolean? =
        element.jsonPrimitive.booleanOrNull

    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        val on = value
        // A null value is written as null, replacing any number the config held; true gives 1 and
        // false gives 0.
        data.whiteLightScintillation = if (on == null) null else (if (on) 1 else 0)
    }

}
