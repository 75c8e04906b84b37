package device.network.property

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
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
 * 设备 WiFi 信号质量分数属性存储。
 *
 * 由 WiFi 信号强度换算得到；影子中缺失时按 -100 计算。
 */
class WifiSignalScoreProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<Int?>(
    key = DevicePropertyKey.WifiSignalQualityScore,
    ioHandler = ioHandler,
    valueTtlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    /**
     * Uses recordSerialData, as the strength property does, rather than recordSerialEvent.
     */
    override fun saveToShadow(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        DeviceSerialDataSink.recordSerialData(this, serialNumber, data)
    }

    /**
     * A missing strength counts as -100 before fromInt, so a missing value is scored rather than
     * stored as null.
     */
    override fun applyFromShadow(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(DeviceWifiSignalQuality.fromInt(data.readFromShadow { readScoreValue(this) } ?: -100))
    }

    override fun parseElement(element: JsonElement): Int? = element.jsonPrimitive.intOrNull

    /**
     * A report without a signal strength leaves the score untouched. The shadow path, by contrast,
     * falls back to -100.
     */
    override fun applyFromReport(serialNumber: String, data: RawDeviceNode, parserContext: DevicePropertyParserContext) {
        data.signalStrength?.let {
            updateValue(DeviceWifiSignalQuality.fromInt(it))
        }
    }

    companion object {
        private fun readScoreValue(shadow: IoTDeviceShadow): Int? {
            return shadow.getNetStatus()?.wifiSignalStrength
        }
    }
}
