package ble.bridge

import app.ble.packet.BlePacket
import app.ble.packet.BlePacketDecoder
import ble.packet.v1.BleLoginAckV1Packet
import ble.packet.v1.BleLoginReqV1Packet
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BleBridgeTest {
    private val host = Host { }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_ble_device_manager", method, args)

    @Test
    fun answersScanAndDeviceCallsAndChecksArguments() {
        assertEquals("REPLY nv_ble_device_manager.scanBleDevices null", call("scanBleDevices", mapOf("scanTime" to 1)))
        assertEquals("REPLY nv_ble_device_manager.getDeviceStatus \"null\"", call("getDeviceStatus", mapOf("deviceId" to "X")))
        assertEquals("REPLY nv_ble_device_manager.sendData false", call("sendData", mapOf("deviceId" to "X", "data" to "{}")))
        assertTrue(call("sendData", mapOf("data" to "{}")).contains("Missing Argument deviceId"))
        assertTrue(call("connect", emptyMap<String, Any>()).startsWith("ERROR"))
    }

    @Test
    fun packetsCarryTypeAndRouterInTheirHeaderLine() {
        val bytes = BleLoginReqV1Packet(180, "u").toBytes()
        assertEquals("req:login/v1\n{\"mtu\":180,\"name\":\"u\"}", bytes.decodeToString())

        val ack = "${"\n"}{\"status\":\"ok\",\"deviceId\":\"SN1\",\"supported\":[\"wifi\"],\"extra\":1}".encodeToByteArray()
        val decoded = with(BlePacketDecoder) { BlePacket.decode(":login/v1".encodeToByteArray() + ack) }
        assertEquals("SN1", (decoded as BleLoginAckV1Packet).deviceId)
        // A router the decoder does not know gives null; a malformed payload too.
        assertNull(with(BlePacketDecoder) { BlePacket.decode("event:other\n{}".encodeToByteArray()) })
        assertNull(with(BlePacketDecoder) { BlePacket.decode("event:network_status/v1\n{".encodeToByteArray()) })
    }
}
