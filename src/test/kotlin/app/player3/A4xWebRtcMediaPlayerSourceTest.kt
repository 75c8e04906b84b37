package app.player3

import app.live2.await
import app.live2.reply
import app.live2.signInWithCamera
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

// SD-card playback of an A4x camera: the playback player's WebRTC source, signalled through the
// cloud stand-in's signal server to the camera peer, which plays the slice files of its SD store.
@RunWith(RobolectricTestRunner::class)
class A4xWebRtcMediaPlayerSourceTest {
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }
    private val t0 = System.currentTimeMillis() / 1000 - 3600

    init { app.network.accountSource = sdk.SdkCore.repository }

    @After
    fun close() {
        kotlinx.coroutines.runBlocking { sdk.SdkCore.repository.logout() }
    }

    private fun events(id: String) = lines.filter { it.startsWith("EVENT nv_sdk_playback_player_${id}_event") }

    // A fresh account with A4x camera a4x-[n] (its SD store holding one 10 s slice from t0), then an SD replay at [at] s.
    private fun replay(n: Int, at: Long): String {
        val sn = "4036A50320$n"
        File(System.getProperty("java.io.tmpdir"), "a4x-sd/a4x-$n").apply { mkdirs() }.resolve("$t0-${t0 + 10}.h264").writeBytes(ByteArray(4000) { it.toByte() })
        host.signInWithCamera(sn, "us", """"onAddx":true,"addxSn":"a4x-$n","currentFirmware":"1.2.10","newestFirmware":"1.2.30",""", lan = false)
        val render = host.reply("nv_sdk_player_renders_mgr", "allocRender", "pb").trim('"')
        val id = host.reply("nv_sdk_playback_player_mgr", "allocPlayer", mapOf("serialNumber" to sn, "renderId" to render, "playbackSource" to 1)).trim('"')
        assertEquals("null", host.reply("nv_sdk_playback_player_${id}_method", "startReplay", mapOf("startTimeMs" to at * 1000, "enableLocalSpeaker" to false)))
        return id
    }

    @Test
    fun sdReplayStreamsTheCamerasSliceAndListsIt() {
        val id = replay(1, t0 + 2)
        host.await { events(id).any { it.contains("Streaming") } }
        val states = events(id).filter { it.contains("state") }
        listOf("Connecting", "Connected", "Streaming").forEach { s -> assertTrue(s, states.any { it.contains(s) }) }
        val player = "nv_sdk_playback_player_${id}_method"
        val slices = host.reply(player, "listRecordSlice", mapOf("startTimeMs" to (t0 - 60) * 1000, "endTimeMs" to (t0 + 60) * 1000))
        assertTrue(slices, slices.contains("startTimeMs\\\":${t0 * 1000}") && slices.contains("endTimeMs\\\":${(t0 + 10) * 1000}"))
        assertEquals("null", host.reply(player, "stop"))
        host.await { events(id).any { it.contains("Disconnected") } }
    }

    // The camera has no slice at that time: the source reports NoRecord and never streams.
    @Test
    fun replayWhereNoSliceIsReportsNoRecord() {
        val id = replay(2, t0 - 600)
        host.await { events(id).any { it.contains("NoRecord") } }
        assertTrue(events(id).any { it.contains("NoRecord") })
        assertTrue(events(id).none { it.contains("Streaming") })
    }
}
