// Stand-in for a camera in Bluetooth range of the phone, through Robolectric's Bluetooth shadows: it
// advertises as "Netvue_<serial>" with the plain transport's service (FFF0) in its scan record, takes a GATT
// connection (MTU up to 247; notify characteristic FFF1, write characteristic FFF2) and speaks the acknowledged
// chunk transport on it. It answers a login (login/v1) with its serial number and the routers it takes, then
// reports its network (network_status/v1); it answers a Wi-Fi scan (sta_scan/v1, sta_scan/v2) with the networks
// in its range; any other router gets {"success":false}.
package host

import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import app.transport.MessageListener
import app.transport.ReliableDataTransporter
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf

class BleCameraStandIn(application: Application, private val serial: String, address: String) {
    private val adapter = (application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val device = adapter.getRemoteDevice(address)
    private val service = BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val notify = BluetoothGattCharacteristic(uuid("fff1"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
    private val write = BluetoothGattCharacteristic(uuid("fff2"), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE)
    private val link = ReliableDataTransporter()
    private var mtu = 244
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private val networks = listOf("HomeNet" to -48, "Guest" to -70)
    // The radio: one packet at a time each way, in the order sent, as the phone's GATT callbacks come.
    private val air = Executors.newSingleThreadExecutor { Thread(it, "ble-camera-air").apply { isDaemon = true } }

    init {
        service.addCharacteristic(notify)
        service.addCharacteristic(write)
        shadowOf(device).setName("Netvue_$serial")
        shadowOf(device).setGattConnectionInterceptor { accept(it) }
        // Advertisement: flags, the complete 16-bit service list (FFF0) and the complete local name.
        val name = "Netvue_$serial".encodeToByteArray()
        val record = byteArrayOf(2, 1, 6, 3, 3, 0xF0.toByte(), 0xFF.toByte(), (name.size + 1).toByte(), 9) + name
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(record), -52, System.nanoTime()))
        link.listener = object : MessageListener {
            override fun write(data: ByteArray): Boolean {
                val gatt = gatt ?: return false
                air.execute { app?.onCharacteristicChanged(gatt, notify, data) }
                return true
            }
            override fun onReceive(data: ByteArray) = handle(data.decodeToString())
        }
    }

    /** A phone's connection: the camera's service becomes discoverable and the link comes up a moment later. */
    private fun accept(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback.also { app = it }
        this.gatt = gatt
        link.reset()
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notify)
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = app.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(g, d, status)
            // The MTU both ends settle on: the phone's ask, at most the camera's 247.
            override fun onMtuChanged(g: BluetoothGatt, asked: Int, status: Int) {
                mtu = minOf(asked, 247) - 3
                app.onMtuChanged(g, minOf(asked, 247), status)
            }
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                app.onCharacteristicWrite(g, c, status)
                if (c.uuid == write.uuid) c.value.copyOf().let { air.execute { link.onChunkReceived(it) } }
            }
        })
        thread(isDaemon = true) { Thread.sleep(100); shadow.notifyConnection(device.address) }
    }

    /** One whole message from the phone: `type:router` then a line break and its JSON. */
    private fun handle(message: String) {
        val router = message.substringBefore('\n').substringAfter(':')
        fun ssids() = networks.joinToString(",", "[", "]") { (ssid, rssi) -> """{"ssid":"$ssid","rssi":$rssi,"opened":false}""" }
        val answer = when (router) {
            "login/v1" -> """{"status":"ok","deviceId":"$serial","supported":["sta_scan/v1","sta_scan/v2"]}"""
            "sta_scan/v1" -> """{"success":true,"completed":true,"ssidList":${ssids()}}"""
            "sta_scan/v2" -> """{"completed":true,"ssidList":${ssids()}}"""
            else -> """{"success":false}"""
        }
        link.send(":$router\n$answer".encodeToByteArray(), mtu)
        if (router == "login/v1") {
            link.send("event:network_status/v1\n{\"ssid\":\"${networks[0].first}\",\"wifi_status\":\"connected\",\"online_status\":\"online\"}".encodeToByteArray(), mtu)
        }
    }

    private fun uuid(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
}
