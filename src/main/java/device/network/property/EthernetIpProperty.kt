/*
 * Keeps the device's Ethernet IP address as a nullable string under DevicePropertyKey.EthernetIp,
 * fed from two kinds of input. A shadow document first goes through pullFrom, which only records
 * the serial event, and then through pushTo, which reads netStatus.ethIp and stores it. A device
 * node record stores its ip field directly. parseElement turns a stored JSON primitive back into
 * the string.
 */
package device.network.property

import app.device.DiffCallback
import app.device.ElementDecoder
import app.device.readFromShadow
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import device.codec.recordSerialEvent
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import iot.shadow.IoTDeviceShadow
import iot.shadow.ShadowDocument
import a4x.http.api.A4xRawDeviceNode

/**
 * 设备以太网地址属性存储。
 *
 * 从 IoT 设备影子读取；从设备节点数据的 ip 更新。
 */
class EthernetIpProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<String?>(
    key = DevicePropertyKey.EthernetIp,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    ElementDecoder,
    DiffCallback {

    /**
     * Only records the event for this serial number; the stored value is changed in pushTo and
     * nowhere else.
     */
    override fun pullFrom(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        recordSerialEvent(serialNumber, data)
    }

    override fun pushTo(serialNumber: String, data: ShadowDocument, parserContext: DevicePropertyParserContext) {
        updateValue(data.readFromShadow { readIpAddress(this) })
    }

    companion object {
        /**
         * Yields null when the shadow has no netStatus, and pushTo stores that null as is.
         */
        private fun readIpAddress(shadow: IoTDeviceShadow): String? {
            return shadow.netStatus?.ethIp
        }
    }

    // Value decoding
    override fun parseElement(element: JsonElement): String? = element.jsonPrimitive.contentOrNull

    /**
     * The node's ip is stored without a check, so a null ip clears any address set earlier from
     * the shadow.
     */
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        updateValue(data.ip)
    }
}
