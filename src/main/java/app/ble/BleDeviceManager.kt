/*
 * Keeps one process-wide registry of BLE device nodes and turns their events into JSON strings for
 * a bridge listener. Control runs from a scan, through the central's discovery callback and
 * discovered(), to connection, service discovery and characteristic discovery. A DeviceNode is
 * created or reused only at that last step, and it gets the current bridge and an event forwarder
 * at the same time. The devices list and the bridge are shared by the manager, both callbacks and
 * every forwarder. Node bridges are bound at characteristic discovery, but forwarders read the
 * bridge field each time they send.
 */
package app.ble

import app.ble3.BleCentral
import app.ble3.BleCharacteristic
import app.ble3.BleDeviceFactory
import app.ble3.create
import app.ble3.BlePeripheral2
import app.ble3.BleService
import app.ble3.BleState
import app.ble3.PeripheralCallback
import app.ble3.ScanListener
import ble.packet.v1.BleWifiListAckV1Packet
import app.resp.DeviceListResp
import app.resp.DeviceNearbyWifiResp
import app.device5.DeviceStatusResp
import app.resp.DeviceWifiListResp
import ble.packet.v2.NearbyWifiMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

/**
 * BLE 设备管理器
 * 负责底层蓝牙扫描、连接
 */
object BleDeviceManager {
    // 桥接监听
    private var bridge: BridgeListener? = null

    /**
     * With explicitNulls set, null fields in the response objects are written as JSON null instead
     * of being left out.
     */
    private val json = Json {
        explicitNulls = true
    }

    // 蓝牙中心管理器
    private val centralManager = BleDeviceFactory.create()

    // 已发现的设备列表
    private val devices: MutableList<DeviceNode> = mutableListOf()
    // 服务 UUID 列表
    private val serviceUuids = primaryUuids() + notifyUuids()
    private val activeDeviceIds = mutableSetOf<String>()
    private var maxDeviceCount = 100

    // 中央状态回调
    private val centralStateCallback = CentralStateCallback()
    // 外设事件统一处理
    private val peripheralCallback = PeripheralEventHandler()

    /**
     * The central callback is registered once, when the object is first used, so it is in place
     * before any startScan call.
     */
    init {
        centralManager.addDelegate(centralStateCallback)
    }

    /**
     * 设置桥接
     */
    fun setBridge(bridge: BridgeListener) {
        this.bridge = bridge
    }

    /**
     * 设置最大连接设备数量
     */
    fun setMaxDeviceCount(count: Int) {
        maxDeviceCount = count
    }

    /**
     * 开始扫描
     */
    fun startScan(filterData: Int?, targetDeviceServices: List<String> = serviceUuids) {
        // By default the scan targets both primary and notify service UUIDs; filterData is passed
        // through unchanged and may be null.
        centralManager.startScan("Netvue_", filterData, targetDeviceServices)
    }

    /**
     * 停止扫描
     */
    fun stopScan() {
        centralManager.stopScan()
    }


    /**
     * 连接指定设备
     * @param deviceId 设备 ID
     * @return 是否成功启动连接
     */
    fun connectDevice(deviceId: String): Boolean {
        // Either the device name or the peripheral identifier is accepted, and the first node that
        // matches wins.
        val node = devices.find { it.deviceName == deviceId || it.getIdentifier() == deviceId }
        if (node != null) {
            node.connect()
            return true
        }

        // 如果没找到对应的 DeviceNode，尝试直接连接外设
        centralManager.connect(deviceId)
        // Both branches return true, so the result only says that a connect was requested, not
        // that it succeeded.
        return true
    }

    /**
     * 断开指定设备
     * @param deviceId 设备 ID
     * @return 是否成功启动断开
     */
    fun disconnectDevice(deviceId: String): Boolean {
        val node = devices.find { it.deviceName == deviceId || it.getIdentifier() == deviceId }
        if (node != null) {
            node.disconnect()
            return true
        }

        // 底层断开
        centralManager.disconnect(deviceId)
        // As in connectDevice, true is returned whether or not a node was found.
        return true
    }

    /**
     * 处理发现的设备，并连接
     */
    private fun discovered(peripheral: BlePeripheral2) {
        Logger.debugLazy { "peripheral is Discovered state ${peripheral.isConnected} ,addDelegate and connect  " }
        // Every peripheral gets the same handler instance, which tells devices apart by peripheral
        // identifier.
        peripheral.addDelegate(peripheralCallback)
        if (!peripheral.isConnected) {
            Logger.debugLazy { "peripheral is not connected, try connect" }
            peripheral.connect()
        }
    }

    /**
     * 断开其它设备
     */
    fun disconnectOthers(exceptDeviceId: String?) {
        for (device in devices) {
            // A null exceptDeviceId disconnects every node; otherwise the node matching by name or
            // identifier is left connected.
            if (exceptDeviceId != null && (device.deviceName == exceptDeviceId || device.getIdentifier() == exceptDeviceId)) {
                continue
            }
            device.disconnect()
        }
    }

    /**
     * 中心状态回调
     */
    private class CentralStateCallback : ScanListener {
        override fun onPeripheralDiscovered(client: BleCentral, peripheral: BlePeripheral2) {
            discovered(peripheral)
        }

        override fun onStateChanged(newState: BleState) {
            // Only PowerOn and Resetting keep the list. Any other state disconnects and forgets
            // all nodes, so later discoveries build fresh nodes.
            if (newState == BleState.PowerOn || newState == BleState.Resetting) {
                return
            }
            devices.forEach { it.disconnect() }
            devices.clear()
        }
    }

    /**
     * 统一处理外设事件
     */
    private class PeripheralEventHandler : PeripheralCallback {
        override fun onConnected(peripheral: BlePeripheral2) {
            Logger.info("Connect to ${peripheral.name} (${peripheral.identifier.toString()})", tag = "BleDeviceManager")
            // Services are requested as soon as the link is up, and the results arrive in
            // onServicesDiscovered.
            peripheral.discoverServices()
        }

        override fun onServicesDiscovered(peripheral: BlePeripheral2) {
            Logger.debug("onServicesDiscovered ${peripheral.name} (${peripheral.serviceList.map { it.uuid }})", tag = "BleDeviceManager")
            var isMatch = false
            // Characteristics are discovered for every service in serviceUuids. A peripheral with
            // no such service is disconnected.
            peripheral.serviceList.forEach { service ->
                if (serviceUuids.contains(service.uuid)) {
                    isMatch = true
                    // The count comes from serviceCounts() and is given to the peripheral before
                    // its characteristics are discovered, but only when that UUID has an entry.
                    val count = serviceCounts()[service.uuid]

                    if (count != null) {
                        peripheral.setServiceCount(count)
                    }
                    peripheral.discoverCharacteristics(service)
                }
            }

            // Peripherals that offer none of the wanted services are dropped right after
            // discovery.
            if (!isMatch) {
                peripheral.disconnect()
            }
        }

        override fun onDisconnected(peripheral: BlePeripheral2, isReconnecting: Boolean) {
            Logger.info("Disconnect to ${peripheral.name} (${peripheral.identifier.toString()})", tag = "BleDeviceManager")
            notifyDisconnected(peripheral)
        }

        override fun onCharacteristicsDiscovered(peripheral: BlePeripheral2, service: BleService) {
            Logger.debug("onCharacteristicDiscovered ${peripheral.name} (${service.characteristics.map { it.uuid }})", tag = "BleDeviceManager")
            val serviceUuid = service.uuid
            var characteristic: BleCharacteristic?
            if (primaryUuids().contains(serviceUuid)) {
                characteristic =
                    service.characteristics.find { listOf("0000fff1-0000-1000-8000-00805f9b34fb", "FFF1").contains(it.uuid) }
            } else if (notifyUuids().contains(serviceUuid)) {
                characteristic = service.characteristics.find { listOf("0000fff2-0000-1000-8000-00805f9b34fb", "FFF2").contains(it.uuid) }
            } else {
                Logger.debug("onCharacteristicDiscovered ${peripheral.name} (${service.characteristics.map { it.uuid }})  not match notify characteristic", tag = "BleDeviceManager")
                return
            }

            // When no matching characteristic is found, notifications stay off, but the node is
            // still created or reused below.
            if (characteristic != null) {
                peripheral.setNotify(characteristic, true)
            }

            // Nodes are looked up by peripheral identifier, so a second discovered service on the
            // same peripheral reuses its node. The node's kind is fixed by the first service whose
            // characteristics arrive.
            var deviceNode: DeviceNode? =
                devices.firstOrNull { it.getIdentifier() == peripheral.identifier }

            if (deviceNode == null) {
                // 创建 DeviceNode
                deviceNode = DeviceNode.create(serviceUuid, peripheral)
                devices.add(deviceNode)
            }

            // The bridge is attached again on every discovery, so a bridge set after the first one
            // still reaches the node.
            deviceNode.attachBridge(bridge)

            attachDeviceListener(deviceNode)

            GlobalScope.launch(Dispatchers.IO) {
                activeDeviceIds.toList().forEach {

                }
            }
        }

        override fun onCharacteristicValue(peripheral: BlePeripheral2, value: ByteArray) {
        }

        /**
         * 监听设备状态变化，并触发回调
         */
        private fun attachDeviceListener(deviceNode: DeviceNode) {
            deviceNode.addListener(DeviceEventForwarder(deviceNode))
        }

        /**
         * 设备断开后通知设备状态和已命名设备列表
         */
        fun notifyDisconnected(peripheral: BlePeripheral2) {
            // The search runs over a copy of the list.
            val device = devices.toList().find { it.getIdentifier() == peripheral.identifier }
            if (device != null) {
                bridge?.let {
                    // A status message is sent only for a known node, but the device list below is
                    // sent either way, even when it is empty.
                    it.onMessage(json.encodeToString(DeviceStatusResp(deviceNode = device.getDeviceInfo())))
                }
            }

            // For example, nodes named "A", null and "" give a list holding only "A", and only if
            // that node reports isNamed.
            val namedDevices = devices.toList().filter { it.isNamed && !it.deviceName.isNullOrEmpty() }
            bridge?.let {
                it.onMessage(json.encodeToString(DeviceListResp(deviceList = namedDevices.map { it.getDeviceInfo() })))
            }
        }

       // Equal for the same node, so a node whose characteristics are discovered again keeps one
       // forwarder in its listener set.
       data class DeviceEventForwarder( val deviceNode: DeviceNode) : DeviceEventListener {
           override fun onDeviceStatus(device: DeviceNode){
               bridge?.let {
                   it.onMessage(json.encodeToString(DeviceStatusResp(deviceNode = device.getDeviceInfo())))
               }
           }
           override fun onWifiList(wifiList: BleWifiListAckV1Packet) {
               bridge?.let {
                   // The return inside let leaves onWifiList, so a node with no name sends
                   // nothing.
                   it.onMessage(json.encodeToString(DeviceWifiListResp(deviceName = deviceNode.deviceName ?: return, wifiList = wifiList)))
               }
           }
           override fun onNearbyWifi(wifiList: NearbyWifiMessage) {
               bridge?.let {
                   it.onMessage(json.encodeToString(DeviceNearbyWifiResp(deviceName = deviceNode.deviceName ?: return, wifiList = wifiList)))
               }
           }

           override fun onDeviceListChanged(device: DeviceNode) {
               bridge?.let {
                   // The argument is ignored, and the full named list is rebuilt from all devices.
                   val filtered = devices.filter { it.isNamed && !it.deviceName.isNullOrEmpty() }
                   it.onMessage(json.encodeToString(DeviceListResp(deviceList = filtered.map { it.getDeviceInfo() })))

               }
           }

        }


    }

    /**
     * 根据设备名或标识获取本地设备节点
     */
    fun findDeviceNode(deviceId: String): DeviceNode? {
        // Uses the same name-or-identifier match as connectDevice and disconnectDevice.
        return devices.find { it.deviceName == deviceId || it.getIdentifier() == deviceId }
    }

    fun getMaxDeviceCount(): Int = maxDeviceCount

    fun sendData(deviceId: String, data: String): Boolean {
        val deviceNode = devices.firstOrNull { it.deviceName == deviceId }
        if (deviceNode  == null){
            Logger.debugLazy { "has not deviceNode data: $data" }
        }

        // Unlike connectDevice, only the device name is matched here. The method returns false
        // when no node has that name and otherwise returns the result of writeData.
        val device = devices.firstOrNull { it.deviceName == deviceId } ?: return false
        return device.writeData(data)
    }
}
