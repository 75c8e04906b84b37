/*
 * Runs ring calls end to end. Each test signs in, adds a doorbell through the local cloud server
 * over HTTP, lists it, and allocates a render and a ring call player. It then answers with the
 * relay details that the server's ring endpoint returns. Direct replies come from the player's
 * per-id method channel. Connection states arrive as event lines gathered by the host callback,
 * which waitFor polls. The After hook signs the user out, so each test's sign-in starts fresh.
 */
package app.live2

import device.signIn
import host.Host
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RingCallPlayerManagerTest {
    /**
     * The host callback may append while waitFor reads, hence the synchronized list. waitFor also
     * scans a toList copy.
     */
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }

    @After
    fun signOut() { call("nv_user_manager", "userLogout") }

    private fun call(channel: String, method: String, args: Any? = null) =
        host.call(channel, method, args).substringAfter("$method ")

    /**
     * nanoTime makes the email and serial differ between runs, so accounts and devices from
     * earlier tests do not collide. The serial ends in a number below 1000.
     */
    private val email = "r${System.nanoTime()}@example.com"
    private val serial = "AIC00000000R${System.nanoTime() % 1000}"

    private fun cloud(path: String, body: String): String {
        val conn = URL("http://127.0.0.1:18080$path").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"; conn.doOutput = true
        // The server takes the user from this header: the email's hash with the sign bit cleared,
        // so it is never negative.
        conn.setRequestProperty("x-nvs-userid", (email.hashCode() and Int.MAX_VALUE).toString())
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toByteArray()) }
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, conn.responseCode)
        return conn.inputStream.readBytes().decodeToString()
    }

    // Signs in, adds a doorbell to the account in the cloud stand-in and lists it; answers a render id.
    private fun signedInWithDoorbell(): String {
        host.signIn(email)
        addDevices(email, cameraNode(serial, 71, email, "Door"))
        // The list must contain the new serial. allocPlayer answers Cannot find deviceNode. for a
        // serial the account has not listed.
        assertTrue(call("nv_device_manager", "getDeviceList", mapOf("forceRefresh" to true)).contains(serial))
        return call("nv_sdk_player_renders_mgr", "allocRender", "door").trim('"')
    }

    private fun alloc(render: String) =
        call("nv_sdk_ring_call_player_mgr", "allocPlayer", mapOf("serialNumber" to serial, "renderId" to render)).trim('"')

    /**
     * Polls for up to 10 seconds, idling the host between 10 ms sleeps so queued events are
     * delivered. On timeout it returns false and leaves the failure to the caller's assert.
     */
    private fun waitFor(text: String): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            if (lines.toList().any { it.contains(text) }) return true
            host.idle(); Thread.sleep(10)
        }
        return false
    }

    // The doorbell rings (the cloud hands out its relay end and tickets); the answered call's video
    // channel logs in to the camera's relay end with its ticket and streams; a record of it holds frames.
    @Test
    fun answeredRingCallConnectsThroughTheRelayAndStreams() {
        val render = signedInWithDoorbell()
        val id = alloc(render)
        // The data object of the ring answer carries address, port, sslPort and videoTicket. The
        // ports are read as text content and then converted with toInt.
        val ring = Json.parseToJsonElement(cloud("/v1/devices/ring", """{"serialNumber":"$serial"}""")).jsonObject.getValue("data").jsonObject
        val relay = mapOf("address" to ring.getValue("address").jsonPrimitive.content, "port" to ring.getValue("port").jsonPrimitive.content.toInt(),
            "sslPort" to ring.getValue("sslPort").jsonPrimitive.content.toInt())
        // answerRingCall replies null at once; connecting and streaming are reported later as
        // events.
        assertEquals("null", call("nv_sdk_ring_call_player_${id}_method", "answerRingCall",
            relay + mapOf("channel" to 0, "ticket" to ring.getValue("videoTicket").jsonPrimitive.content)))
        assertTrue(waitFor("EVENT nv_sdk_ring_call_player_${id}_event"))
        assertTrue(waitFor("Streaming"))
        call("nv_sdk_ring_call_player_${id}_method", "startRecord")
        // About two seconds of idling lets frames reach the recording before it stops.
        repeat(200) { host.idle(); Thread.sleep(10) }
        // The stopRecord reply is escaped JSON. The regex takes the filePath value up to the next
        // backslash, which must end in .mp4.
        val mp4 = Regex("\"filePath\\\\\":\\\\\"([^\\\\]+\\.mp4)").find(call("nv_sdk_ring_call_player_${id}_method", "stopRecord"))!!.groupValues[1]
        assertTrue(java.io.File(mp4).length() > 1000)
        // Declining after answering ends the call, which the Disconnected state then shows.
        assertEquals("null", call("nv_sdk_ring_call_player_${id}_method", "declineRingCall", mapOf("message" to "busy")))
        assertTrue(waitFor("Disconnected"))
        assertEquals("null", call("nv_sdk_ring_call_player_mgr", "freePlayer", mapOf("playerId" to id)))
    }

    // Each call checks its arguments in order and answers the first one missing; a serial the
    // account has not listed has no device.
    @Test
    fun callsAnswerTheFirstArgumentTheyMiss() {
        val render = signedInWithDoorbell()
        assertTrue(call("nv_sdk_ring_call_player_mgr", "allocPlayer", mapOf("renderId" to render)).contains("missing serialNumber parameter."))
        assertTrue(call("nv_sdk_ring_call_player_mgr", "allocPlayer", mapOf("serialNumber" to "AIC0000000NONE", "renderId" to render)).contains("Cannot find deviceNode."))
        val method = "nv_sdk_ring_call_player_${alloc(render)}_method"
        // Port, sslPort and ticket are also missing, yet channel is the one reported, so channel
        // is checked first.
        assertTrue(call(method, "answerRingCall", mapOf("address" to "127.0.0.1")).contains("illegal or missing channel parameter."))
        assertTrue(call(method, "answerRingCall", mapOf("channel" to 1, "address" to "127.0.0.1", "port" to 1, "sslPort" to 2)).contains("Missing ticket parameter."))
        assertTrue(call("nv_sdk_ring_call_player_mgr", "freePlayer", emptyMap<String, Any>()).contains("missing playerId parameter."))
    }

    // A ticket the relay end never issued is refused: the call goes from Connecting to Error.
    @Test
    fun aRefusedTicketEndsTheCallInError() {
        val render = signedInWithDoorbell()
        val id = alloc(render)
        val ring = Json.parseToJsonElement(cloud("/v1/devices/ring", """{"serialNumber":"$serial"}""")).jsonObject.getValue("data").jsonObject
        // The relay details are genuine and only the ticket is not, so the failure can come only
        // from the relay end refusing it.
        assertEquals("null", call("nv_sdk_ring_call_player_${id}_method", "answerRingCall", mapOf("channel" to 0, "address" to ring.getValue("address").jsonPrimitive.content,
            "port" to ring.getValue("port").jsonPrimitive.content.toInt(), "sslPort" to ring.getValue("sslPort").jsonPrimitive.content.toInt(), "ticket" to "not-issued")))
        // The state value sits inside an escaped JSON string, hence the escaped quotes in the
        // search text.
        assertTrue(waitFor("state\\\":\\\"Error"))
        // No line may show Streaming, since the refused login must not reach the stream.
        assertTrue(lines.none { it.contains("Streaming") })
    }

    // The player's voice messages are those stored for the app's locale.
    @Test
    fun voiceMessagesAreTheLocalesStored() {
        val render = signedInWithDoorbell()
        for (locale in listOf(app.device3.DeviceInfo.locale, "xx"))
            (URL("http://127.0.0.1:18080/voice/voicemessages/$locale/hello.aac").openConnection() as HttpURLConnection).run {
                requestMethod = "PUT"; doOutput = true; outputStream.use { it.write(byteArrayOf(1)) }; assertEquals(200, responseCode)
            }
        val messages = call("nv_sdk_ring_call_player_${alloc(render)}_method", "getVoiceMessages")
        // Exactly one URL comes back, the one under the app's locale, as a JSON array escaped
        // within a string.
        assertEquals("\"[\\\"http://127.0.0.1:18080/voice/voicemessages/${app.device3.DeviceInfo.locale}/hello.aac\\\"]\"", messages)
    }
}
