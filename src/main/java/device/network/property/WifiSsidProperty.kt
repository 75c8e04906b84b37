package device.network.property

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.DeviceSerialDataSink
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import remote.http.api.RawDeviceNode

/**
 * 设备 WiFi SSID（网络名称）属性存储。
 *
 * 从 IoT 设备影子读取；从设备节点数据的 networkName 更新。
 */
class WifiSsidProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<String?>(
    key = DevicePropertyKey.WifiSsid,
    ioHandler = ioHandler,
    valueTtlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    override fun saveToShadow(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        DeviceSerialDataSink.recordSerialEvent(this, serialNumber, data)
    }

    /**
     * The SSID comes from the shadow's network status. readSsid yields null when that status is
     * missing, and the null is stored.
     */
    override fun applyFromShadow(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow { readSsid(this) })
    }

    companion object {
        private fun readSsid(shadow: IoTDeviceShadow): String? {
            return shadow.getNetStatus()?.wifiSsid
        }
    }

    // Value decoding
    override fun parseElement(element: JsonElement): String? = element.jsonPrimitive.contentOrNull

    /**
     * The report's networkName is stored as the SSID. A null name overwrites the current value
     * rather than being skipped.
     */
    override fun applyFromReport(serialNumber: String, data: RawDeviceNode, parserContext: DevicePropertyParserContext) {
        updateValue(data.networkName)
    }
}
