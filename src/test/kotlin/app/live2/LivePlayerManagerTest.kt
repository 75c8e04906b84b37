/*
 * Exercises nv_sdk_live_player_mgr end to end. A test signs in with a camera found on the LAN,
 * allocates a render from nv_sdk_player_renders_mgr, then allocates a player for the camera and
 * calls its own method channel. Results are read from the host's output lines, filtered to one
 * player's events by the id that allocPlayer returns. Waits go through await, so the main looper
 * keeps running while the test polls. Tests end by stopping and freeing the player, or by
 * unbinding the camera, and then check that the player's channel no longer replies.
 */
package app.live2

import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.camera.LanStandIn

@RunWith(RobolectricTestRunner::class)
class LivePlayerManagerTest {
    /**
     * These are the host's output lines; events(id) filters them to one player's event channel.
     */
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }
    private val lan = LanStandIn()

    /**
     * Set in init, so the account source is in place before signInWithCamera runs in any test.
     */
    init { app.network.accountSource = sdk.SdkCore.repository }

    @After
    fun close() {
        // Closes the LAN server and logs out, so each test starts signed out.
        lan.close()
        kotlinx.coroutines.runBlocking { sdk.SdkCore.repository.logout() }
    }

    private fun mgr(method: String, args: Any?) = host.reply("nv_sdk_live_player_mgr", method, args)

    /**
     * Only lines on this player's event channel are kept; other players and channels are skipped.
     */
    private fun events(id: String) = lines.filter { it.startsWith("EVENT nv_sdk_live_player_${id}_event") }

    // A single-lens camera plays through LivePlayer: its one LAN source connects, signs in and streams.
    @Test
    fun liveStreamsFromTheCameraOnTheLanUntilStopped() {
        host.signInWithCamera("4036AA000091")
        val render = host.reply("nv_sdk_player_renders_mgr", "allocRender", "live").trim('"')
        // allocPlayer replies with the id as a quoted string. After trimming, the id names both
        // the method channel and the event channel.
        val id = mgr("allocPlayer", mapOf("serialNumber" to "4036AA000091", "renderId" to render)).trim('"')
        val player = "nv_sdk_live_player_${id}_method"
        assertEquals("null", host.reply(player, "startLive", mapOf("resolution" to 1, "enableLocalSpeaker" to false)))
        // await gives up after 10 s without failing, so the assertions below check the events
        // gathered so far.
        host.await { events(id).any { it.contains("Streaming") } }
        val states = events(id).filter { it.contains("state") }
        // Connecting must be the first state, ahead of Connected and Streaming.
        assertTrue(states.first().contains("Connecting"))
        // Every state event names its type, as the player's other events do.
        assertTrue(states.first().contains("\\\"eventType\\\":\\\"PlayerStateChanged\\\""))
        assertTrue(states.any { it.contains("Connected") } && states.any { it.contains("Streaming") })
        assertTrue(events(id).any { it.contains("ConnectionEvent") && it.contains("AuthenticationSuccess") })
        // The live start's first frame is told, with its time.
        val firstFrame = { events(id).any { it.contains("\\\"firstFrame\\\":{\\\"renderedTimeMs") } }
        host.await(firstFrame)
        assertTrue(firstFrame())
        // Argument errors of the player's own calls reach the caller; a bad white-light call is only logged.
        assertTrue(host.reply(player, "startLive", mapOf("sensorIds" to listOf("a"))).contains("ClassCastException"))
        // A non-boolean enable still gets a null reply instead of an error.
        assertEquals("null", host.reply(player, "enableWhiteLight", mapOf("enable" to "yes")))
        // The event count taken now lets the checks below look only at events that follow stop.
        val before = events(id).size
        assertEquals("null", host.reply(player, "stop", emptyMap<String, Any>()))
        host.await { events(id).drop(before).any { it.contains("Disconnected") } }
        assertTrue(events(id).drop(before).any { it.contains("Disconnected") })
        assertEquals("null", mgr("freePlayer", mapOf("playerId" to id)))
        // Once the player is freed, its method channel gives no REPLY.
        assertTrue(!host.call(player, "stop", null).startsWith("REPLY"))
    }

    // Unbinding the camera releases its live player first: the stream stops and the player's calls are gone.
    @Test
    fun unbindingTheCameraReleasesItsLivePlayer() {
        host.signInWithCamera("4036AA000092")
        val render = host.reply("nv_sdk_player_renders_mgr", "allocRender", "live").trim('"')
        val id = mgr("allocPlayer", mapOf("serialNumber" to "4036AA000092", "renderId" to render)).trim('"')
        host.reply("nv_sdk_live_player_${id}_method", "startLive", mapOf("resolution" to 1, "enableLocalSpeaker" to false))
        host.await { events(id).any { it.contains("Streaming") } }
        val before = events(id).size
        // Unbinding replies with ret 0 and an empty msg. Unbinding alone, with no stop call, must
        // end the stream.
        assertEquals("\"{\\\"ret\\\":0,\\\"msg\\\":\\\"\\\"}\"", host.reply("nv_device_manager", "unbindDevice", mapOf("serialNumber" to "4036AA000092")))
        host.await { events(id).drop(before).any { it.contains("Disconnected") } }
        assertTrue(events(id).drop(before).any { it.contains("Disconnected") })
        // After the release, the player's channel answers NOT_IMPLEMENTED.
        assertTrue(host.call("nv_sdk_live_player_${id}_method", "stop", null).startsWith("NOT_IMPLEMENTED"))
    }

    @Test
    fun allocChecksArgumentsRenderThenDevice() {
        // Arguments are checked in this order: serialNumber, renderId, the render's existence,
        // then the device. Each call supplies everything before the one it expects to fail.
        assertTrue(mgr("allocPlayer", emptyMap<String, Any>()).contains("missing serialNumber parameter."))
        assertTrue(mgr("allocPlayer", mapOf("serialNumber" to "X")).contains("missing renderId parameter."))
        assertTrue(mgr("allocPlayer", mapOf("serialNumber" to "X", "renderId" to "r")).contains("Could not find render of r"))
        val render = host.reply("nv_sdk_player_renders_mgr", "allocRender", "live").trim('"')
        assertTrue(mgr("allocPlayer", mapOf("serialNumber" to "NOSUCH", "renderId" to render)).contains("Cannot find deviceNode."))
        assertTrue(mgr("freePlayer", emptyMap<String, Any>()).contains("missing playerId parameter."))
        // An unknown id frees nothing.
        assertEquals("null", mgr("freePlayer", mapOf("playerId" to "none")))
    }
}
