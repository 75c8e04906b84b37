package device.network.property

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonPrimitive
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device.DiffCallback
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.DeviceWifiSignalQuality
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import a4x.http.api.A4xRawDeviceNode

/**
 * 设备 WiFi 信号质量属性存储。
 *
 * 由设备影子或设备节点数据中的 WiFi 信号强度换算得到。
 */
class WifiSignalQualityProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<DeviceWifiSignalQuality?>(
    key = DevicePropertyKey.WifiSignalQuality,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    /**
     * The shadow and applyFromReport both pass the raw Int? strength to fromRssi, so both
     * sources map to a quality the same way.
     */
    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // 影子给出 Int?，转换为 DeviceWifiSignalQuality
        updateValue(DeviceWifiSignalQuality.fromRssi(data.readFromShadow { readQualityValue(this) }))
    }

    companion object {
        fun readQualityValue(shadow: IoTDeviceShadow): Int? {
            return shadow.netStatus?.wifiSignalStrength
        }
    }


    /**
     * Stored JSON holds the quality as a string for fromName. A JSON null reaches fromName as
     * null.
     */
    override fun parseElement(element: JsonElement): DeviceWifiSignalQuality? = DeviceWifiSignalQuality.fromName(element.jsonPrimitive.contentOrNull)

    /**
     * Encoding uses the default Json instance, so the written form follows the quality type's
     * serializer. Nothing is written when no value is held.
     */
    private fun JsonObjectBuilder.fillQualityAttribute() {
        val quality = value
        if (quality != null) {
            val name = key.name
            val e = Json.encodeToJsonElement(quality)
            put(name, e)
        }
    }

    override fun mergeRule(): (JsonObjectBuilder) -> Unit =
        { target: JsonObjectBuilder ->
            target.fillQualityAttribute()
        }

    /**
     * A missing report strength is still passed on to fromRssi rather than skipped, unlike
     * WifiSignalStrengthProperty.
     */
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        data.signalStrength
        updateValue(DeviceWifiSignalQuality.fromRssi(data.signalStrength))
    }
}
