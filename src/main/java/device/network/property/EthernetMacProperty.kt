/*
 * Keeps the device's Ethernet MAC address as a nullable string under
 * DevicePropertyKey.EthernetMacAddress. There is no shadow path. Raw device info sets it from
 * ethMacAddress and a device node record sets it from macAddress, and each one overwrites whatever
 * was stored last. parseElement restores the value from stored JSON.
 */
package device.network.property

import devices2.RawDeviceInfo
import app.device.DiffCallback
import app.device.DeviceNodeProperty
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import a4x.http.api.A4xRawDeviceNode

/**
 * 设备以太网 MAC 地址属性存储。
 *
 * 数据通过设备信息与设备节点数据更新。
 */
class EthernetMacProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<String?>(
    key = DevicePropertyKey.EthernetMacAddress,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    DeviceNodeProperty,
    DiffCallback {

    /**
     * A null ethMacAddress is stored as null rather than skipped.
     */
    override fun onRawDevice(serialNumber: String, data: RawDeviceInfo, parserContext: DevicePropertyParserContext) {
        updateValue(data.ethMacAddress)
    }

    // Value decoding
    override fun parseElement(element: JsonElement): String? = element.jsonPrimitive.contentOrNull

    /**
     * The same applies to the node's macAddress: a null value replaces the stored address.
     */
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        updateValue(data.macAddress)
    }
}
