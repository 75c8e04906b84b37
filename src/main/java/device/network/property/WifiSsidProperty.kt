/*
 * Keeps the WiFi network name as a nullable string under DevicePropertyKey.WifiSsid. Shadow
 * documents pass through pullFrom, which only records the serial event, and then pushTo, which
 * stores netStatus.wifiSsid. Node records store their networkName. Both pushTo overloads store
 * null when the field is missing, so the last source to arrive wins. parseElement returns the
 * string content of a stored primitive.
 */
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
import device.codec.recordSerialEvent
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import a4x.http.api.A4xRawDeviceNode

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
    ttlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    /**
     * Records only; the value is set in pushTo.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow { readSsid(this) })
    }

    companion object {
        /**
         * Null without netStatus, and that null is stored.
         */
        private fun readSsid(shadow: IoTDeviceShadow): String? {
            return shadow.netStatus?.wifiSsid
        }
    }

    // Value decoding
    override fun parseElement(element: JsonElement): String? = element.jsonPrimitive.contentOrNull

    /**
     * networkName is stored unchanged, including null, so a node without a name clears the SSID
     * taken from the shadow.
     */
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        updateValue(data.networkName)
    }
}
