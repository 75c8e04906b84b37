/*
 * Declares the logical device that BleDeviceManager stores and drives, with a factory that picks
 * the implementation from the service UUID.
 */
package app.ble

import app.ble3.BlePeripheral2
import kotlinx.serialization.json.JsonElement

/**
 * 设备逻辑节点
 * 代表一个具体的蓝牙设备
 */
interface DeviceNode {

    companion object {
        // 按服务 UUID 选择设备实现
        fun create(serviceUUID: String, peripheral: BlePeripheral2): DeviceNode {
            // Any UUID outside primaryUuids(), including notify UUIDs, gives a DeviceSession.
            return if (primaryUuids().contains(serviceUUID)) {
                PlainDeviceSession(peripheral)
            } else {
                DeviceSession(peripheral)
            }
        }
    }

    val deviceName: String?
    fun getIdentifier(): String
    val isNamed: Boolean
    fun addListener(listener: DeviceEventListener)
    fun getDeviceInfo(): JsonElement
    fun writeData(data: String): Boolean
    fun attachBridge(bridge: BridgeListener?)
    fun connect()
    fun disconnect()
}
