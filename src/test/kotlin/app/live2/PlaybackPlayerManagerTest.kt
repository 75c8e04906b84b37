/*
 * Tests nv_sdk_playback_player_mgr for SD-card replay (playbackSource 1) and cloud replay
 * (playbackSource 0). Each test signs in with a camera, allocates a pb render and a player, and
 * starts a replay on the player's method channel. It then waits on the event lines for state
 * names. For cloud replay, clips are first written to object storage over HTTP. For the charging
 * case, the camera's shadow is first written through the AWS IoT data client. The LAN server and
 * the account are closed after every test.
 */
package app.live2

import app.media.frame.H264Frame
import bitstream.NalUnit
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.services.iotdata.AWSIotDataClient
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest
import netview.avframe.encode
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.camera.LanStandIn
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class PlaybackPlayerManagerTest {
    /**
     * Tests clear this list between replays so that awaitEvent sees only new events.
     */
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }
    private val lan = LanStandIn()

    init { app.network.accountSource = sdk.SdkCore.repository }

    @After
    fun close() {
        lan.close()
        kotlinx.coroutines.runBlocking { sdk.SdkCore.repository.logout() }
    }

    /**
     * Drops the reply up to the method name and its space, leaving the payload, e.g. a quoted id
     * or null.
     */
    private fun call(channel: String, method: String, args: Any? = null) =
        host.call(channel, method, args).substringAfter("$method ")

    private fun mgr(method: String, args: Any?) = call("nv_sdk_playback_player_mgr", method, args)

    /**
     * Waits up to 10 s for any playback player's event line containing text, idling the host
     * between checks. It does not fail on timeout, so callers assert afterwards. Any earlier line
     * matches too, unless the lines were cleared.
     */
    private fun awaitEvent(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (lines.none { it.startsWith("EVENT nv_sdk_playback_player_") && it.contains(text) } && System.currentTimeMillis() < end) {
            host.idle(); Thread.sleep(10)
        }
    }

    @Test
    fun sdCardReplayConnectsToTheCameraOnTheLanAndStreams() {
        host.signInWithCamera("4036AA000077")
        val render = call("nv_sdk_player_renders_mgr", "allocRender", "pb").trim('"')
        // playbackSource 1 asks for SD-card replay, starting from a fixed past time.
        val id = mgr("allocPlayer", mapOf("serialNumber" to "4036AA000077", "renderId" to render, "playbackSource" to 1)).trim('"')
        val player = "nv_sdk_playback_player_${id}_method"
        assertEquals("null", call(player, "startReplay", mapOf("startTimeMs" to 1_700_000_000_000L, "enableLocalSpeaker" to false)))
        awaitEvent("Streaming")
        // Only this player's state events are kept, and the first of them must be Connecting.
        val states = lines.filter { it.startsWith("EVENT nv_sdk_playback_player_${id}_event") && it.contains("state") }
        assertTrue(states.first().contains("Connecting"))
        assertTrue(states.any { it.contains("Connected") } && states.any { it.contains("Streaming") })
        // The connection's sign-in success is reported as a ConnectionEvent.
        assertTrue(lines.any { it.contains("ConnectionEvent") && it.contains("AuthenticationSuccess") })
        // The camera's source answers every list request with no recordings.
        assertEquals("\"[]\"", call(player, "listRecordSlice", mapOf("startTimeMs" to 1L, "endTimeMs" to 2L)))
        assertEquals("null", call(player, "stop"))
        awaitEvent("Disconnected")
        assertEquals("null", mgr("freePlayer", mapOf("playerId" to id)))
        assertTrue(!host.call(player, "stop", null).startsWith("REPLY"))
    }

    // A camera that reports charging in its shadow replays its SD card through the relay alone (no LAN source).
    @Test
    fun aChargingCamerasSdCardReplayRunsThroughTheRelay() {
        val sn = "AIC000000000079"
        host.signInWithCamera(sn, fields = """"iotEndpoint":"standin-ats.iot.local","iotRegion":"us-east-1","onIot":true,""")
        // Fixed credentials for the IoT data client that writes the camera's shadow.
        val keys = object : AWSCredentialsProvider {
            override fun getCredentials() = object : AWSCredentials {
                override fun getAWSAccessKeyId() = "camera"
                override fun getAWSSecretKey() = "camera"
            }
            override fun refresh() {}
        }
        // The shadow reports the battery as charging. readProperty then confirms the app sees
        // Charging before the player is allocated.
        AWSIotDataClient(keys).apply { setEndpoint("standin-ats.iot.local") }.updateThingShadow(UpdateThingShadowRequest().apply {
            thingName = sn
            payload = ByteBuffer.wrap("""{"state":{"reported":{"battery":{"capMax":100,"capCur":60,"charging":true,"lowpower":false}}}}""".toByteArray())
        })
        assertTrue(call("nv_device_io", "readProperty", mapOf("serialNumber" to sn, "property" to "BatteryCharging")).contains("Charging"))
        val render = call("nv_sdk_player_renders_mgr", "allocRender", "pb").trim('"')
        val id = mgr("allocPlayer", mapOf("serialNumber" to sn, "renderId" to render, "playbackSource" to 1)).trim('"')
        val player = "nv_sdk_playback_player_${id}_method"
        assertEquals("null", call(player, "startReplay", mapOf("startTimeMs" to 1_700_000_000_000L, "enableLocalSpeaker" to false)))
        awaitEvent("Streaming")
        assertTrue(lines.any { it.startsWith("EVENT nv_sdk_playback_player_${id}_event") && it.contains("Streaming") })
        // The relay source's name appears in the lines, and no P2PPlayback source does.
        assertTrue(lines.any { it.contains("$sn;0;NVRelayPlayback") } && lines.none { it.contains("P2PPlayback") })
        assertEquals("null", call(player, "stop"))
    }

    @Test
    fun allocChecksArgumentsRenderThenDevice() {
        // Same order as live allocation, with playbackSource checked after renderId and before the
        // render lookup.
        assertTrue(mgr("allocPlayer", emptyMap<String, Any>()).contains("missing serialNumber parameter."))
        assertTrue(mgr("allocPlayer", mapOf("serialNumber" to "X")).contains("missing renderId parameter."))
        assertTrue(mgr("allocPlayer", mapOf("serialNumber" to "X", "renderId" to "r")).contains("missing playbackSource parameter."))
        assertTrue(mgr("allocPlayer", mapOf("serialNumber" to "X", "renderId" to "r", "playbackSource" to 1)).contains("Could not find render of r"))
        val render = call("nv_sdk_player_renders_mgr", "allocRender", "pb").trim('"')
        assertTrue(mgr("allocPlayer", mapOf("serialNumber" to "NOSUCH", "renderId" to render, "playbackSource" to 1)).contains("Cannot find deviceNode."))
    }

    // A cloud replay lists the camera's recordings and plays its slice from object storage:
    // Connecting, Connected, Buffering, Streaming; once the last slice is played it reports no
    // further record and disconnects. A list request needs an end after its start.
    @Test
    fun cloudReplayPlaysTheListedSliceFromObjectStorage() {
        val sn = "4036AA000078"
        host.signInWithCamera(sn)
        // Starting a minute in the past keeps the clip's start time earlier than now.
        val t0 = System.currentTimeMillis() - 60_000
        // Three H264 frames 40 ms apart, e.g. timestamps 0, 40 and 80. Each is one NAL unit whose
        // last byte is the frame index.
        val frames = (0L..2L).map { H264Frame(it * 40, NalUnit.splitNalUnits(byteArrayOf(0, 0, 0, 1, 0x65, 0x88.toByte(), it.toByte()))!!) }
        // The object path holds the owner bob, the serial, and serial_t0, so the listed slice
        // starts at t0.
        val put = URL("http://127.0.0.1:18080/cvr-clips/bob/$sn/${sn}_$t0").openConnection() as HttpURLConnection
        put.requestMethod = "PUT"
        put.doOutput = true
        // The frames are encoded and written back to back as a single body.
        put.outputStream.use { out -> frames.forEach { out.write(it.encode()!!) } }
        assertEquals(200, put.responseCode)
        val render = call("nv_sdk_player_renders_mgr", "allocRender", "pb").trim('"')
        // playbackSource 0 asks for cloud replay.
        val id = mgr("allocPlayer", mapOf("serialNumber" to sn, "renderId" to render, "playbackSource" to 0)).trim('"')
        val player = "nv_sdk_playback_player_${id}_method"
        assertEquals("null", call(player, "startReplay", mapOf("startTimeMs" to t0, "enableLocalSpeaker" to false)))
        // The player disconnects after the last slice, so waiting for Disconnected covers the
        // whole run.
        awaitEvent("Disconnected")
        val states = lines.filter { it.startsWith("EVENT nv_sdk_playback_player_${id}_event") && it.contains("state") }
        listOf("Connecting", "Connected", "Buffering", "Streaming", "Disconnected").forEach { s -> assertTrue(s, states.any { it.contains(s) }) }
        // An equal start and end is refused, because the end must be strictly greater than the
        // start.
        assertTrue(call(player, "listRecordSlice", mapOf("startTimeMs" to t0, "endTimeMs" to t0)).contains("The end time must be greater than the start time."))
        // A range of one millisecond from t0 lists the slice, whose startTimeMs equals t0.
        assertTrue(call(player, "listRecordSlice", mapOf("startTimeMs" to t0, "endTimeMs" to t0 + 1)).contains("startTimeMs\\\":$t0"))
    }

    // A replay started again while the first one streams replaces its connection: after stop no
    // stream of the camera is left.
    @Test
    fun replayingAgainWhileStreamingClosesTheFirstConnection() {
        // Counts live threads named camera-standin-media, and uses that count as the number of
        // open camera streams.
        val streams = { Thread.getAllStackTraces().keys.count { it.name == "camera-standin-media" } }
        val before = streams()
        host.signInWithCamera("4036AA000071")
        val render = call("nv_sdk_player_renders_mgr", "allocRender", "pb").trim('"')
        val id = mgr("allocPlayer", mapOf("serialNumber" to "4036AA000071", "renderId" to render, "playbackSource" to 1)).trim('"')
        val player = "nv_sdk_playback_player_${id}_method"
        // The second startReplay is made while the first replay streams. Clearing the lines first
        // makes each awaitEvent wait for a fresh Streaming event.
        for (time in listOf(1_700_000_000_000L, 1_700_000_100_000L)) {
            lines.clear()
            assertEquals("null", call(player, "startReplay", mapOf("startTimeMs" to time, "enableLocalSpeaker" to false)))
            awaitEvent("Streaming")
            assertTrue(lines.any { it.contains("Streaming") })
        }
        lines.clear()
        assertEquals("null", call(player, "stop"))
        awaitEvent("Disconnected")
        val end = System.currentTimeMillis() + 5_000
        // Threads may end after Disconnected is reported, so the count is polled for up to 5 s. It
        // must then be back to its starting value or lower.
        while (streams() > before && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(streams() <= before)
    }
}
