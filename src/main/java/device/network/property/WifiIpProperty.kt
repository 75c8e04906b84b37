/*
 * Keeps the device's WiFi IP address as a nullable string under DevicePropertyKey.WifiIp. A shadow
 * document goes through pullFrom, which only records the serial event, and then pushTo, which
 * stores netStatus.wifiIp. A device node record stores its ip field. Whichever source arrives last
 * decides the stored value, and parseElement reads it back from stored JSON.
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
 * 设备 WiFi IP 地址属性存储。
 *
 * 从 IoT 设备影子读取；从设备节点数据的 ip 更新。
 */
class WifiIpProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<String?>(
    key = DevicePropertyKey.WifiIp,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    /**
     * Only records the event; the value is set in pushTo.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow { readWifiIpAddress(this) })
    }

    companion object {
        /**
         * Null when the shadow lacks netStatus, and that null is stored.
         */
        private fun readWifiIpAddress(shadow: IoTDeviceShadow): String? {
            return shadow.netStatus?.wifiIp
        }
    }

    // Value decoding
    override fun parseElement(element: JsonElement): String? = element.jsonPrimitive.contentOrNull

    /**
     * The node's ip is stored without a check, so a null ip replaces an address taken from the
     * shadow.
     */
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        updateValue(data.ip)
    }
}
