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
import device.codec.DeviceSerialDataSink
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import remote.http.api.RawDeviceNode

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
    valueTtlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    override fun saveToShadow(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        DeviceSerialDataSink.recordSerialEvent(this, serialNumber, data)
    }

    /**
     * The shadow and applyFromReport both pass the raw Int? strength to fromNullable, so both
     * sources map to a quality the same way.
     */
    override fun applyFromShadow(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        // 影子给出 Int?，转换为 DeviceWifiSignalQuality
        updateValue(DeviceWifiSignalQuality.fromNullable(data.readFromShadow { readQualityValue(this) }))
    }

    companion object {
        fun readQualityValue(shadow: IoTDeviceShadow): Int? {
            return shadow.getNetStatus()?.wifiSignalStrength
        }
    }


    /**
     * Stored JSON holds the quality as a string for fromString. A JSON null reaches fromString as
     * null.
     */
    override fun parseElement(element: JsonElement): DeviceWifiSignalQuality? = DeviceWifiSignalQuality.fromString(element.jsonPrimitive.contentOrNull)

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

    override val mergeRule: (JsonObjectBuilder) -> Unit
        get() = { target: JsonObjectBuilder ->
            target.fillQualityAttribute()
        }

    /**
     * A missing report strength is still passed on to fromNullable rather than skipped, unlike
     * WifiSignalStrengthProperty.
     */
    override fun applyFromReport(serialNumber: String, data: RawDeviceNode, parserContext: DevicePropertyParserContext) {
        data.signalStrength
        updateValue(DeviceWifiSignalQuality.fromNullable(data.signalStrength))
    }
}
