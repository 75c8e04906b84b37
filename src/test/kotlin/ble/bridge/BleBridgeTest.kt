/*
 * Tests the BLE device manager channel end to end on Robolectric's shadow Bluetooth stack.
 * foundCamera grants the scan and connect permissions, enables the adapter, starts a scan through
 * the channel and delivers one scan result for a named device with a transport service; the bridge
 * then opens a GATT connection, which the tests drive by hand. The tests fire the GATT callbacks a
 * peripheral would fire and answer the login with a ReliableDataTransporter whose chunks arrive as
 * characteristic changes. Results are read from event lines and getDeviceStatus replies, and
 * packet encoding and decoding are also checked directly.
 */
package ble.bridge

import app.ble.packet.BlePacket
import app.ble.packet.BlePacketDecoder
import ble.packet.v1.BleLoginAckV1Packet
import ble.packet.v1.BleLoginReqV1Packet
import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import app.transport.MessageListener
import app.transport.ReliableDataTransporter
import host.Host
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BleBridgeTest {
    /**
     * Lines are added by the host callback, possibly on other threads, while the test reads them
     * in loops; a copy-on-write list allows both without a lock.
     */
    private val lines = java.util.concurrent.CopyOnWriteArrayList<String>()
    private val host = Host { lines += it }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_ble_device_manager", method, args)

    /** Scans with [args] and finds a camera at [address]: one service with a notify (FFF1) and a write (FFF2) characteristic. */
    private fun foundCamera(address: String, args: Any?): Pair<BluetoothDevice, BluetoothGattService> {
        val app = RuntimeEnvironment.getApplication()
        // Grants the runtime permissions that BLE scanning and connecting need, before the scan is
        // started.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        // The scan must start before the result is delivered, because results only go to the
        // callbacks that the scan registered.
        assertEquals("REPLY nv_ble_device_manager.scanBleDevices null", call("scanBleDevices", args))
        val device = adapter.getRemoteDevice(address)
        // The name is set before the result is delivered, so the bridge sees it when it handles
        // that result.
        shadowOf(device).setName("Netvue_cam")
        val service = BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), 0)
        // Both characteristics get the same properties and permissions; the first one, FFF1, is
        // the one the tests notify on.
        for (c in listOf("fff1", "fff2")) service.addCharacteristic(BluetoothGattCharacteristic(
            UUID.fromString("0000$c-0000-1000-8000-00805f9b34fb"), 0x1C, 0x10))
        // Delivers the scan result to every registered scan callback; the tests later expect a
        // GATT object on the device, opened in response to it.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, null, 180, 0)) }
        return device to service
    }

    @Test
    fun answersScanAndDeviceCallsAndChecksArguments() {
        // The scan with scanTime 1 replies null, the status of an unknown deviceId is the string
        // "null", and sending to that id gives false.
        assertEquals("REPLY nv_ble_device_manager.scanBleDevices null", call("scanBleDevices", mapOf("scanTime" to 1)))
        assertEquals("REPLY nv_ble_device_manager.getDeviceStatus \"null\"", call("getDeviceStatus", mapOf("deviceId" to "X")))
        assertEquals("REPLY nv_ble_device_manager.sendData false", call("sendData", mapOf("deviceId" to "X", "data" to "{}")))
        // A missing deviceId gives an error reply that names the argument, and connect with no
        // arguments fails as well.
        assertTrue(call("sendData", mapOf("data" to "{}")).contains("Missing Argument deviceId"))
        assertTrue(call("connect", emptyMap<String, Any>()).startsWith("ERROR"))
    }

    @Test
    fun packetsCarryTypeAndRouterInTheirHeaderLine() {
        // A packet's bytes are a type:router header line, a newline, then its JSON body; the 180
        // and "u" passed in are written as mtu and name.
        val bytes = BleLoginReqV1Packet(180, "u").toBytes()
        assertEquals("req:login/v1\n{\"mtu\":180,\"name\":\"u\"}", bytes.decodeToString())

        // ${"\n"} is only a newline. Together with the header below, it forms a login answer with
        // an empty type, as the camera sends it in the later tests; the extra key must not stop
        // decoding.
        val ack = "${"\n"}{\"status\":\"ok\",\"deviceId\":\"SN1\",\"supported\":[\"wifi\"],\"extra\":1}".encodeToByteArray()
        val decoded = with(BlePacketDecoder) { BlePacket.decode(":login/v1".encodeToByteArray() + ack) }
        assertEquals("SN1", (decoded as BleLoginAckV1Packet).deviceId)
        // A router the decoder does not know gives null; a malformed payload too.
        assertNull(with(BlePacketDecoder) { BlePacket.decode("event:other\n{}".encodeToByteArray()) })
        assertNull(with(BlePacketDecoder) { BlePacket.decode("event:network_status/v1\n{".encodeToByteArray()) })
    }

    @Test
    fun foundDeviceLogsInAndIsReportedOnTheEventChannel() {
        val (device, service) = foundCamera("AA:BB:CC:DD:EE:01", null)
        // Its notify characteristic has a user description (2901) beside its client configuration (2902).
        for (d in listOf("2901", "2902")) service.characteristics[0].addDescriptor(BluetoothGattDescriptor(
            UUID.fromString("0000$d-0000-1000-8000-00805f9b34fb"), 0x11))

        // The scan result made the bridge open exactly one GATT connection; single() fails if
        // there are none or several.
        val gatt = shadowOf(device).bluetoothGatts.single()
        shadowOf(gatt).addDiscoverableService(service)
        // Allows notifications on FFF1 so that the bridge can subscribe to it.
        shadowOf(gatt).allowCharacteristicNotification(service.characteristics[0])
        val callback = shadowOf(gatt).gattCallback
        // Status 0 is BluetoothGatt.GATT_SUCCESS.
        callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED)
        // The peripheral asks for its MTU itself; the answer connects it, discovers and logs in.
        val connected = System.currentTimeMillis() + 5000
        // A written value on the GATT shows that the login has gone out; after five seconds the
        // loop gives up without failing, which leaves the failure to the later assertions.
        while (shadowOf(gatt).latestWrittenBytes == null && System.currentTimeMillis() < connected) Thread.sleep(10)

        // The camera answers the login with its serial number, as one acknowledged chunk.
        val camera = ReliableDataTransporter()
        // Each chunk the camera writes is delivered to the bridge as a change of the notify
        // characteristic FFF1.
        camera.listener = object : MessageListener {
            override fun write(data: ByteArray): Boolean {
                callback.onCharacteristicChanged(gatt, service.characteristics[0], data); return true
            }
            override fun onReceive(data: ByteArray) {}
        }
        // The size 247 matches the MTU that the other tests report.
        camera.send(":login/v1\n{\"status\":\"ok\",\"deviceId\":\"SN42\",\"supported\":[\"wifi\"]}".encodeToByteArray(), 247)

        val end = System.currentTimeMillis() + 5000
        // Idles the host, so the bridge's queued work can run, until some line mentions SN42 or
        // five seconds pass.
        while (lines.none { it.contains("SN42") } && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(10) }
        // The device must appear in a deviceList event on the event channel, not merely in some
        // other line.
        assertTrue(lines.any { it.startsWith("EVENT nv_ble_device_manager_event") && it.contains("deviceList") && it.contains("SN42") })
        val status = call("getDeviceStatus", mapOf("deviceId" to "SN42"))
        // Its one transport service (FFF0) is the service count the scan set on the peripheral.
        assertTrue(status, status.contains("\\\"connected\\\":true") && status.contains("AA:BB:CC:DD:EE:01") && status.contains("\\\"serviceCount\\\":1"))
        // Only the client configuration receives the enable value.
        val (description, config) = service.characteristics[0].descriptors
        assertNull(description.value)
        assertTrue(config.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
        // Resets the camera transporter so that nothing of it carries on into the next test.
        camera.reset()
    }

    @Test
    fun reconnectedDeviceReportsItsLoginOnce() {
        val (device, service) = foundCamera("AA:BB:CC:DD:EE:38", null)
        // It connects (the MTU answer brings the link up), the app disconnects and connects it again; each link
        // discovers its characteristics anew.
        for (round in 1..2) {
            // Round 2 disconnects and reconnects by address through the channel, which gives the
            // device a new GATT object that last() then picks.
            if (round == 2) listOf("disconnect", "connect").forEach { call(it, mapOf("deviceId" to device.address)) }
            val gatt = shadowOf(device).bluetoothGatts.last()
            // Each round adds the service to its own GATT before the MTU is reported, so that
            // discovery on that link finds it.
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).gattCallback.onMtuChanged(gatt, 247, 0)
        }
        // The camera's login answer arrives once.
        val gatt = shadowOf(device).bluetoothGatts.last()
        val camera = ReliableDataTransporter()
        camera.listener = object : MessageListener {
            // Only the first chunk is delivered and later writes such as resends are dropped, so
            // the bridge receives the login answer exactly once.
            var sent = false
            override fun write(data: ByteArray): Boolean {
                if (!sent) shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, service.characteristics[0], data)
                sent = true; return true
            }
            override fun onReceive(data: ByteArray) {}
        }
        camera.send(":login/v1\n{\"status\":\"ok\",\"deviceId\":\"SN38\",\"supported\":[]}".encodeToByteArray(), 247)
        val end = System.currentTimeMillis() + 5000
        while (lines.none { it.contains("SN38") } && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(10) }
        // Idles for at least 300 ms more after the first SN38 line, giving a second report time to
        // appear.
        repeat(30) { host.idle(); Thread.sleep(10) }
        camera.reset()
        // Two links were opened, yet only one deviceList event may name SN38.
        assertEquals(1, lines.count { it.contains("deviceList") && it.contains("SN38") })
    }

    @Test
    fun scanSendIntervalPacesTheLoginResends() {
        // The sendInterval of 1000 passed with the scan sets how often an unanswered login is
        // written again.
        val (device, service) = foundCamera("AA:BB:CC:DD:EE:45", mapOf("sendInterval" to 1000))
        val gatt = shadowOf(device).bluetoothGatts.single()
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).gattCallback.onMtuChanged(gatt, 247, 0)
        // The login goes unanswered, so it is written again once a second: once in the 600 ms after the first write.
        val written = mutableListOf<ByteArray>()
        val start = System.currentTimeMillis() + 5000
        // Waits up to five seconds for the first write, then watches for 600 ms.
        while (shadowOf(gatt).latestWrittenBytes == null && System.currentTimeMillis() < start) Thread.sleep(5)
        val end = System.currentTimeMillis() + 600
        while (System.currentTimeMillis() < end) {
            // Arrays are compared by identity: the same stored write, seen again on a later poll,
            // counts once, while a resend that stores a new array with equal bytes counts again.
            shadowOf(gatt).latestWrittenBytes?.let { bytes -> if (written.none { it === bytes }) written += bytes }
            Thread.sleep(5)
        }
        // Back to the transport's default for the other cases.
        call("scanBleDevices", mapOf("sendInterval" to 200))
        // With resends every 1000 ms, the 600 ms window after the first write holds only that
        // first write.
        assertEquals(1, written.size)
    }
}
