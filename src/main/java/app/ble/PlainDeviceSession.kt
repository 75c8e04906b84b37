/*
 * Presents one BLE peripheral as a DeviceNode built on a ReliableDataTransporter. Outgoing strings
 * and login requests go through channel.send, then messageListener.write, to the last matching
 * write characteristic. Incoming characteristic values are fed to channel.onChunkReceived until
 * whole messages reach messageListener.onReceive. Decoded packets update serialNumber,
 * supportedTypes, ssid and the two status fields and are forwarded to registered listeners.
 * Connection state is never cached, because isNamed asks the peripheral each time. A failed
 * service discovery reconnects up to three times; connect() restores that budget and disconnect()
 * exhausts it.
 */
package app.ble

import app.ble.packet.BlePacket
import app.ble.packet.BlePacketDecoder
import app.ble3.BleCharacteristic
import app.ble3.BlePeripheral2
import app.ble3.BleService
import app.ble3.PeripheralCallback
import app.ble3.WriteType
import sdk.SdkCore
import app.transport.MessageListener
import app.transport.ReliableDataTransporter
import app.value.convert.toJsonElement
import ble.packet.v2.NearbyWifiMessage
import ble.packet.v1.BleDeviceNetworkStatusV1Packet
import ble.packet.v1.BleLoginAckV1Packet
import ble.packet.v1.BleLoginReqV1Packet
import ble.packet.v1.BleWifiListAckV1Packet
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logging.Logger

class PlainDeviceSession(private val peripheral: BlePeripheral2) : DeviceNode {

    /**
     * Configured here only with the send delay from the channel config; the MTU is passed with
     * every send call.
     */
    private val channel = ReliableDataTransporter(sendDelay = CloudServiceInfo.ChannelConfig.transportConfig())
    /**
     * Counts reconnect attempts after failed service discovery; a successful discovery or a call to
     * connect() resets it to 0.
     */
    private var retryCount: Int = 0
    /**
     * Null until a login ack sets it; read back through deviceName.
     */
    private var serialNumber: String? = null
    var ssid: String? = null
        private set
    /**
     * Both status fields begin at Unknown and move only when a network-status packet carries a
     * value that matches an enum entry.
     */
    var wifiStatus: BucketKey = BucketKey.Unknown
        private set
    var iotStatus: WifiStatus = WifiStatus.Unknown
        private set
    /**
     * Set from the login ack; while null, getDeviceInfo omits the "supported" key.
     */
    private var supportedTypes: List<*>? = null
    val serviceUuids = plainSessionServiceUuids()

    private val peripheralCallback =
        object : PeripheralCallback {
            override fun onConnected(peripheral: BlePeripheral2) {
            }

            override fun onDisconnected(peripheral: BlePeripheral2, isReconnecting: Boolean) {
            }

            // Every discovery result resets the channel first. A failure then uses one retry, and
            // a success puts the count back to 0.
            override fun onServicesDiscovered(peripheral: BlePeripheral2, success: Boolean) {
                channel.reset()
                if (!success) {
                    reconnect()
                } else {
                    retryCount = 0
                }
            }

            override fun onCharacteristicsDiscovered(peripheral: BlePeripheral2, service: BleService) {
            }

            // Drops incoming chunks while the peripheral reports no connection.
            override fun onCharacteristicValue(peripheral: BlePeripheral2, value: ByteArray) {
                if (!isNamed) return
                channel.onChunkReceived(value)
            }
        }

    private val messageListener =
        object : MessageListener {
            // Invoked by the channel for outgoing bytes. Gives false when disconnected or when no
            // matching write characteristic exists; otherwise gives the peripheral's result for a
            // write without response.
            override fun write(data: ByteArray): Boolean {
                if (!isNamed) return false
                val characteristic: BleCharacteristic = findWriteCharacteristic() ?: return false
                return peripheral.write(data, characteristic, WriteType.WithoutResponse)
            }

            // Gets complete messages from the channel. Decoding to text serves only the log line,
            // and the packet is decoded from the raw bytes. Packet types not listed in the when
            // are ignored.
            override fun onReceive(data: ByteArray) {
                val text = data.decodeToString()
                Logger.debug("Received Message: $text", tag = this::class.simpleName)
                val packet = with(BlePacketDecoder) { BlePacket.decode(data) }
                when (packet) {
                    is BleLoginAckV1Packet -> {
                        onLoginSuccess(packet)
                        return
                    }
                    is BleDeviceNetworkStatusV1Packet -> {
                        Logger.debug("设备网络状态更新")
                        onNetworkStatus(packet)
                        return
                    }
                    is BleWifiListAckV1Packet -> {
                        Logger.debug("设备附近的wifi更新")
                        notifyWifiScan(packet)
                    }
                    is NearbyWifiMessage -> {
                        Logger.debug("设备附近的wifi更新")
                        notifyNearbyWifi(packet)
                    }
                }
            }
        }
    /**
     * A set, so registering the same listener twice still delivers each event to it only once.
     */
    private val delegates = mutableSetOf<DeviceEventListener>()

    private fun notifyNearbyWifi(message: NearbyWifiMessage) {
        delegates.forEach { it.onNearbyWifi(message) }
    }

    /**
     * Placed after the channel and messageListener initializers, which run in declaration order,
     * so the listener assigned to the channel already exists.
     */
    init {
        peripheral.addDelegate(peripheralCallback)
        channel.listener = messageListener
    }

    /**
     * Records the device id and supported list from the ack, then notifies every listener that
     * this device changed.
     */
    private fun onLoginSuccess(packet: BleLoginAckV1Packet) {
        Logger.debug("login success: ${packet.deviceId}")
        serialNumber = packet.deviceId
        setSupportedTypes(packet.supported)
        this@PlainDeviceSession.delegates.forEach { it.onDeviceListChanged(this@PlainDeviceSession) }
    }

    override val deviceName: String?
        get() = serialNumber

    override val isNamed: Boolean
        get() = peripheral.isConnected()

    override fun addListener(delegate: DeviceEventListener) {
        delegates.add(delegate)
    }

    /**
     * Skipped while connected. Otherwise it resets the retry budget to 0 before connecting.
     */
    override fun connect() {
        if (isNamed) return
        retryCount = 0
        peripheral.connect()
    }

    /**
     * Built from current state, so serialNumber is null until login and the statuses read Unknown
     * until a matching network-status packet arrives.
     */
    override fun getDeviceInfo(): JsonObject = buildJsonObject {
        put("connected", isNamed)
        put("identifier", getIdentifier())
        put("serialNumber", deviceName)
        put("ssid", ssid)
        put("wifiStatus", wifiStatus.value)
        put("iotStatus", iotStatus.value)
        put("serviceCount", peripheral.serviceCount)
        this@PlainDeviceSession.supportedTypes?.let { put("supported", toJsonElement(it)) }
    }

    /**
     * With the count at 3, reconnect()'s check 3 < 3 fails, and later failed discoveries stay idle
     * until connect() resets it.
     */
    override fun disconnect() {
        // Using up the retry budget keeps the callback from reconnecting
        retryCount = 3
        if (isNamed) {
            peripheral.disconnect()
        }
    }

    /**
     * True means only that the bytes were handed to the channel, not that they were delivered. It
     * returns false only when disconnected.
     */
    override fun writeData(data: String): Boolean {
        if (!isNamed) {
            Logger.debugLazy { disconnectFailMessage() }
            return false
        }

        Logger.debugLazy { sendDataMessage(data) }

        channel.send(
            data.encodeToByteArray(),
            peripheral.mtu,
        )
        return true
    }

    /**
     * Attaching triggers tryLogin, which sends nothing while disconnected.
     */
    override fun attachBridge(bridge: BridgeListener?) {
        tryLogin()
    }

    override fun getIdentifier(): String {
        return peripheral.identifier
    }

    /**
     * Gives the last entry of peripheral.serviceList whose uuid appears in serviceUuids, or null.
     */
    private fun findService(): BleService? {
        return peripheral.serviceList.let { service ->
            val last = service.findLast { serviceUuids.contains(it.uuid) }
            return last
        }
    }

    /**
     * Takes the last characteristic of findService() whose uuid exactly equals one of the two
     * listed strings; the comparison is case-sensitive. A missing service or match yields null, so
     * write returns false.
     */
    private fun findWriteCharacteristic(): BleCharacteristic? {
        val filters =
            listOf("0000fff2-0000-1000-8000-00805f9b34fb", "FFF2")
        return findService()?.characteristics?.let {
            val findLast = it.findLast { characteristic: BleCharacteristic ->
                filters.contains(characteristic.uuid)
            }
            return findLast
        }
    }

    private fun disconnectFailMessage() = "disconnect. send data fail"

    private fun sendDataMessage(data: String) = "send data: ${data}"

    private fun notifyWifiScan(packet: BleWifiListAckV1Packet) {
        delegates.forEach { it.onWifiList(packet) }
    }

    /**
     * The check uses the count before incrementing it. Counts 0, 1 and 2 pass and connect, so at
     * most three attempts run. After that the count keeps rising (3 becomes 4) without connecting.
     */
    private fun reconnect() {
        if (retryCount++ < 3) {
            Logger.debug("tryReConnect: time:$retryCount  identifier: ${getIdentifier()}")
            peripheral.connect()
        }
    }

    /**
     * Notifies listeners at most once, after checking all three fields. A status code with no
     * matching enum entry keeps the previous status, whereas ssid is taken as is, even when null.
     */
    private fun onNetworkStatus(packet: BleDeviceNetworkStatusV1Packet) {
        var changed = false
        if (ssid != packet.ssid) {
            ssid = packet.ssid
            changed = true
        }
        val newWifiStatus = BucketKey.entries.find { it.value == packet.wifiStatus }
        if (newWifiStatus != null && wifiStatus != newWifiStatus) {
            wifiStatus = newWifiStatus
            changed = true
        }
        val newIotStatus = WifiStatus.entries.find { it.value == packet.onlineStatus }
        if (newIotStatus != null && iotStatus != newIotStatus) {
            iotStatus = newIotStatus
            changed = true
        }
        if (changed) {
            delegates.forEach { it.onDeviceStatus(this) }
        }
    }

    fun setSupportedTypes(list: List<*>?) {
        supportedTypes = list
    }

    /**
     * Requires a connection. Returns true once the login request is queued; the device's ack is
     * handled by onReceive through onLoginSuccess.
     */
    fun tryLogin(): Boolean {
        if (!isNamed) return false
        Logger.info(
            "try login",
            tag = PlainDeviceSession::class.simpleName
        )
        val device =
            SdkCore.currentUserName
        // Falls back to a fixed user name when no user is signed in.
        val userName = device ?: "sampleuser"
        channel.send(BleLoginReqV1Packet(peripheral.mtu, userName).toBytes(), peripheral.mtu)
        return true
    }
}
