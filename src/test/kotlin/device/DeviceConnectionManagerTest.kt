package device

import app.live2.cameraNode
import app.live2.signInWithCamera
import host.Host
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import streaming.ChannelConnectionEvent
import streaming.ChannelConnectionEventError
import streaming.ChannelInfoSink
import streaming.MediaSink
import streaming.QualitySink
import streaming.RelayClientApi
import streaming.SelectChannelInfo

@RunWith(RobolectricTestRunner::class)
class DeviceConnectionManagerTest {
    private val host = Host { }.also { it.attach() }

    private fun call(method: String, args: Any?) = host.call("nv_device_connection", method, args)

    private val device = """{"deviceID":7,"serialNumber":"AIC000000000001","ownerID":1,"ownerName":"bob","region":"us",""" +
        """"webEndpoint":"http://127.0.0.1:18080","doorBellBucket":"b","motionBucket":"m","motionThumbnailBucket":"t",""" +
        """"iotEndpoint":"127.0.0.1:18830","iotRegion":"us","onIot":true,"groupId":1}"""

    // The local checks answer before any request: no serial -1, a serial not in the list -2; a
    // device given only through loadInitializeData (a memory cache: no IoT client opens) waits
    // for its play ticket past the connection's 10 s.
    private fun signInWithDevice() {
        host.signIn("conn@example.com")
        val init = """{"nativeDeviceList":[$device],"nativeDeviceListCreatedAt":1765000000000}"""
        assertTrue(host.call("nv_device_manager", "loadInitializeData", mapOf("initData" to init)).endsWith(" 1"))
    }

    @Test
    fun createConnectionChecksSerialThenDeviceThenAsksForTheTicket() {
        signInWithDevice()
        assertEquals("REPLY nv_device_connection.createConnection -1", call("createConnection", emptyMap<String, Any>()))
        assertTrue(call("createConnection", mapOf("serialNumber" to "AIC000000000009")).endsWith(" -2"))
        assertTrue(call("createConnection", mapOf("serialNumber" to "AIC000000000001")).contains("DeviceStateException"))
        assertTrue(call("destroyConnection", mapOf("serialNumber" to "AIC000000000001")).startsWith("REPLY"))
    }

    // A camera the cloud lists answers the play request over IoT with a relay ticket; the relay
    // accepts it, so the connection streams (0) until destroyed.
    @Test
    fun aListedCameraConnectsThroughItsRelayTicket() {
        val owner = "c${System.nanoTime()}@example.com"
        host.signInWithCamera("AIC000000000061", lan = false, email = owner, node = cameraNode("AIC000000000061", 61, owner, "Cam", iot = true))
        assertEquals("REPLY nv_device_connection.createConnection 0", call("createConnection", mapOf("serialNumber" to "AIC000000000061")))
        assertTrue(call("destroyConnection", mapOf("serialNumber" to "AIC000000000061")).startsWith("REPLY"))
    }

    private class Relay(val reachable: Boolean, val accepted: Boolean) : RelayClientApi {
        override val isConnected get() = reachable
        override suspend fun connect() = reachable
        override suspend fun disconnect() = true
        override suspend fun authenticate() = accepted
        override suspend fun requestChannelInfo(info: SelectChannelInfo) = true
        override suspend fun startStreaming(sink: MediaSink) {}
        override suspend fun sendMediaPacket(frame: app.media.frame.Frame) = true
        override fun setInfoHandler(handler: ChannelInfoSink) {}
        override fun setLastWillPacket(packet: packet.LastWillPacket) {}
        override fun setCmdHandler(handler: QualitySink) {}
    }

    // The connection answers -6 for an unreachable relay and -7 for a refused ticket, each with an
    // error event; 0 once it streams.
    @Test
    fun connectAnswersTheFailedStep() {
        signInWithDevice()
        val model = runBlocking { app.device2.DeviceManager.getDeviceList(false, "test") }.single()
        val events = mutableListOf<ChannelConnectionEvent>()
        fun codeOf(relay: Relay) = runBlocking { LastmileProbeInfo(model, 0, "NvRelay", relay) { events += it }.connect(null, null) }
        assertEquals(-6, codeOf(Relay(reachable = false, accepted = true)))
        assertEquals(-7, codeOf(Relay(reachable = true, accepted = false)))
        assertEquals(0, codeOf(Relay(reachable = true, accepted = true)))
        assertEquals(2, events.filterIsInstance<ChannelConnectionEventError>().size)
    }

    // A connect given up while the relay has not yet answered the login ends cancelled, not as a
    // refused ticket (an error event).
    @Test
    fun connectGivenUpDuringLoginIsNoRefusal() {
        signInWithDevice()
        val model = runBlocking { app.device2.DeviceManager.getDeviceList(false, "test") }.single()
        val events = java.util.Collections.synchronizedList(mutableListOf<ChannelConnectionEvent>())
        java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { relay ->
            util.DebugFlags.isTlsEnabled = false
            val client = app.relay.RelayClient("probe", "127.0.0.1", relay.localPort, relay.localPort, "bob", "t", streaming.CallType.Play)
            util.DebugFlags.isTlsEnabled = true
            runBlocking {
                val probe = launch(Dispatchers.IO) { LastmileProbeInfo(model, 0, "NvRelay", client) { events += it }.connect(null, null) }
                relay.accept().use { login ->
                    login.getInputStream().read()
                    delay(300)
                    probe.cancelAndJoin()
                }
            }
        }
        assertEquals(events.toString(), 0, events.size)
    }
}
