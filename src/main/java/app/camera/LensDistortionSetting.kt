/*
 * Holds the lens distortion correction flag as a stored nullable Boolean and moves it between the
 * device shadow's ldc field, the cloud config and raw JSON elements. pullFrom copies the held
 * value into a shadow document, and pushTo reads ldc back and hands it to updateValue. The config
 * path is one-way: applyConfig sets true without reading the config, and fillConfig writes
 * nothing.
 */
package app.camera

import app.device.ElementDecoder
import app.device.FeatureSetting
import app.device.readFromShadow
import app.device.writeToShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import a4x.http.api.A4xDeviceConfig
import device.codec.DevicePropertyParserContext
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * 广角镜头校正 (lens distortion correction) setting.
 */
class LensDistortionSetting(
    ioHandler: DeviceModelSource,
    ttlMillis: Long
) : StoredValue<Boolean?>(
    key = DevicePropertyKey.LensDistortionCorrectionEnabled,
    ioHandler = ioHandler,
    ttlMillis = ttlMillis,
),
    ElementDecoder,
    FeatureSetting {

    /**
     * A null flag is written as well, so a held null value clears ldc in the shadow.
     */
    private fun writeFlagToShadow(enabled: Boolean?, shadow: IoTDeviceShadow) {
        shadow.ldc = enabled
    }

    private fun readFlagFromShadow(shadow: IoTDeviceShadow): Boolean? {
        return shadow.ldc
    }

    /**
     * The value is read once, before the write lambda runs, and that snapshot is what the shadow
     * receives.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        val enabled = value
        data.writeToShadow { writeFlagToShadow(enabled, this) }
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // The ldc field, which may be null, is passed to updateValue as read.
        updateValue(data.readFromShadow { readFlagFromShadow(this) })
    }

    // The cloud config carries no field for this; it is always reported as enabled.
    override fun applyConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
        updateValue(true)
    }

    /**
     * Nothing is written to the cloud config, matching applyConfig, which reads nothing from it.
     */
    override fun fillConfig(serialNumber: String, data: A4xDeviceConfig, parserContext: DevicePropertyParserContext) {
    }

    /**
     * Primitives that are not booleans give null, but jsonPrimitive throws for objects and arrays,
     * and nothing here catches that.
     */
    override fun parseElement(element: JsonElement): Boolean? {
        return element.jsonPrimitive.booleanOrNull
    }
}
