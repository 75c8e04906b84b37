/*
 * Checks how IoT commands become MQTT packets and how command messages keep their JSON through
 * packet framing and parsing. RebootV1Command and RtmpStreamingCommand2 build topics and payloads
 * through toPacket. CmdMessage is turned into bytes with toPacket and toBytes, read with
 * Packet.parse and CmdMessage.fromBytes, and compared as JSON text.
 */
package app.iot

import app.iot.command.RebootV1Command
import app.iot.command.RtmpStreamingCommand2
import devices2.DeviceRTMPStreamControlData
import packet.Packet
import packet.PacketType
import protocol.cmd.CmdMessage
import protocol.cmd.NVProtocolCmd
import app.value.convert.AnyValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandsTest {
    @Test
    fun ownerTalksToTheDeviceOthersThroughTheServer() {
        // The two user arguments are equal, so the topic starts "dc/" and includes the user's
        // prefix.
        assertEquals("dc/a_SN1/reboot", RebootV1Command("a", "a", "SN1").toPacket().topic)
        val other = RebootV1Command("a", "b", "SN1").toPacket()
        // Different user arguments switch the topic to "sc/".
        assertEquals("sc/a_SN1/reboot", other.topic)
        assertEquals("{}", other.payload.toString())
    }

    @Test
    fun rtmpV2GoesToTheDeviceWithoutItsSerial() {
        val data = DeviceRTMPStreamControlData(true, 2, "rtmp://h/l", "k", 1, 2, 3, 4, "720p", 0, false)
        val packet = RtmpStreamingCommand2("t", "u", "SN1", data).toPacket()
        // This topic carries only the serial, with no user prefix.
        assertEquals("dc/SN1/rtmp_streaming", packet.topic)
        val payload = packet.payload.toString()
        // Only the first 64 and last 47 characters are compared, so the fields in between are not
        // checked.
        assertEquals("""{"token":"t","username":"u","rtmpStreaming":{"isStreaming":true,""", payload.take(64))
        assertEquals("\"resolution\":\"720p\",\"sensorId\":0,\"mute\":false}}", payload.takeLast(47))
    }

    @Test
    fun commandMessageSurvivesThePacketFraming() {
        val cmd = CmdMessage(listOf(NVProtocolCmd(queue = 1, version = 2, payloads = listOf(AnyValue.fromString("x"), AnyValue.fromInt(3), AnyValue.fromMap(mapOf("k" to AnyValue(boolValue = true)))))))
        val bytes = cmd.toPacket().toBytes()
        val parsed = Packet.parse(bytes)
        assertEquals(PacketType.CMD.value, parsed.header.pktType)
        // Parsing the framed bytes gives back the same JSON.
        assertEquals(cmd.toJsonString(), CmdMessage.fromBytes(parsed.data).toJsonString())
        // Each command becomes an object with Q for the queue, V for the version and P for the
        // payloads.
        assertEquals("""[{"Q":1,"V":2,"P":["x",3,{"k":true}]}]""", cmd.toJsonString())
    }

    @Test
    fun receivedCommandKeepsNestedObjectsDoublesAndNulls() {
        // The object with a "stringValue" key keeps all three of its keys and is read back as an
        // object.
        val json = """[{"Q":1,"V":2,"P":[[{"k":"v"},null],1.23456789,{"stringValue":"a","b":1,"c":null}]}]"""
        assertEquals(json, CmdMessage.fromBytes(json.encodeToByteArray()).toJsonString())
    }
}
