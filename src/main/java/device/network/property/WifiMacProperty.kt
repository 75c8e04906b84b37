/*
 * Keeps the device's WiFi MAC address as a nullable string under DevicePropertyKey.WifiMacAddress.
 * It has no shadow path: raw device info sets it from wifiMacAddress and a node record sets it
 * from macAddress, each overwriting the last. parseElement returns the string content of a stored
 * primitive.
 */
package device.network.property

import devices2.RawDeviceInfo
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.device.DiffCallback
import app.device.DeviceNodeProperty
import app.device7.DeviceModelSource
import app.device7.DevicePropertyKey
import app.device7.StoredValue
import device.codec.DevicePropertyParserContext
import a4x.http.api.A4xRawDeviceNode

/**
 * 设备 WiFi MAC 地址属性存储。
 *
 * 数据通过设备信息与设备节点数据更新。
 */
class WifiMacProperty(
    ioHandler: DeviceModelSource,
    ttl: Long
) : StoredValue<String?>(
    key = DevicePropertyKey.WifiMacAddress,
    ioHandler = ioHandler,
    ttlMillis = ttl
),
    DeviceNodeProperty,
    DiffCallback {

    /**
     * A null wifiMacAddress is stored as null rather than skipped.
     */
    override fun onRawDevice(serialNumber: String, data: RawDeviceInfo, parserContext: DevicePropertyParserContext) {
        updateValue(data.wifiMacAddress)
    }

    // Value decoding
    override fun parseElement(element: JsonElement): String? = element.jsonPrimitive.contentOrNull

    /**
     * The same applies to the node's macAddress: null replaces the stored address.
     */
    override fun pushTo(serialNumber: String, data: A4xRawDeviceNode, parserContext: DevicePropertyParserContext) {
        updateValue(data.macAddress)
    }
}
