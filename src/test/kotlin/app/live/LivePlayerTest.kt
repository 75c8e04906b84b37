package app.live

import app.live2.await
import app.live2.reply
import app.live2.signInWithCamera
import host.Host
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mp4parser.muxer.container.mp4.MovieCreator
import org.robolectric.RobolectricTestRunner
import standin.camera.Clip
import standin.camera.LanStandIn

@RunWith(RobolectricTestRunner::class)
class LivePlayerTest {
    private val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val host = Host { lines += it }.also { it.attach() }
    private val lan = LanStandIn()
    private val iot = """"iotEndpoint":"standin-ats.iot.local","iotRegion":"us-east-1","onIot":true,"""

    init { app.network.accountSource = sdk.SdkCore.repository }

    @After
    fun close() {
        lan.close()
        kotlinx.coroutines.runBlocking { sdk.SdkCore.repository.logout() }
    }

    /** Stops and frees the player of method channel [player]. */
    private fun stop(player: String) {
        assertEquals("null", host.reply(player, "stop"))
        host.reply("nv_sdk_live_player_mgr", "freePlayer", mapOf("playerId" to player.removePrefix("nv_sdk_live_player_").removeSuffix("_method")))
    }

    /** Starts live on camera [sn] and waits until each of [sensors] streams; answers the player's method channel. */
    private fun live(sn: String, sensors: Int = 1, args: Map<String, Any> = emptyMap()): String {
        val render = { host.reply("nv_sdk_player_renders_mgr", "allocRender", "live").trim('"') }
        val more = if (sensors > 1) mapOf("secondaryRenderId" to render()) else emptyMap()
        val id = host.reply("nv_sdk_live_player_mgr", "allocPlayer", mapOf("serialNumber" to sn, "renderId" to render()) + more + args).trim('"')
        val player = "nv_sdk_live_player_${id}_method"
        assertEquals("null", host.reply(player, "startLive", mapOf("resolution" to 1, "enableLocalSpeaker" to false)))
        val streaming = { (0 until sensors).all { s -> lines.toList().any { it.contains(id) && it.contains("Streaming") && it.contains("\\\"sensorId\\\":$s") } } }
        host.await(streaming)
        assertTrue(streaming())
        return player
    }

    /** The JPEG's frame size, from its SOF0 segment. */
    private fun jpegSize(path: String): Pair<Int, Int> {
        val b = File(path).readBytes()
        assertTrue(b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte())
        var i = 2
        while (b[i + 1] != 0xC0.toByte()) i += 2 + ((b[i + 2].toInt() and 0xff) shl 8 or (b[i + 3].toInt() and 0xff))
        val u = { k: Int -> (b[i + k].toInt() and 0xff) shl 8 or (b[i + k + 1].toInt() and 0xff) }
        return u(7) to u(5)
    }

    // A camera on the LAN goes live; a record holds the camera's frames, a screenshot is a JPEG of the stream's size.
    @Test
    fun lanLiveRecordsTheCamerasClipAndScreenshotsItsSize() {
        host.signInWithCamera("4036AA000095")
        val player = live("4036AA000095")
        assertTrue(host.reply(player, "startRecord").contains("nvt3"))
        host.await { false.also { Thread.sleep(2000) } }
        val mp4 = Regex("\"filePath\\\\\":\\\\\"([^\\\\]+\\.mp4)").find(host.reply(player, "stopRecord"))!!.groupValues[1]
        val track = MovieCreator.build(mp4).tracks.single { it.handler == "vide" }
        val clip = Clip.video.flatMap { f -> f.toString(Charsets.ISO_8859_1).split("\u0000\u0000\u0000\u0001").filter { it.isNotEmpty() } }.toSet()
        assertTrue(track.samples.size >= 15)
        for (sample in track.samples) {
            val bytes = sample.asByteBuffer().let { ByteArray(it.remaining()).also(it::get) }
            var at = 0
            while (at < bytes.size) {
                val n = java.nio.ByteBuffer.wrap(bytes, at, 4).int
                assertTrue(String(bytes, at + 4, n, Charsets.ISO_8859_1) in clip)
                at += 4 + n
            }
        }
        val shot = Regex("\"0\":\"([^\"]+)\"").find(host.reply(player, "screenshot"))!!.groupValues[1]
        assertEquals(Clip.WIDTH to Clip.HEIGHT, jpegSize(shot))
        stop(player)
    }

    // With no LAN search, a camera goes live through the relay on the play ticket it gives over IoT.
    @Test
    fun aCameraOffTheLanGoesLiveThroughTheRelay() {
        host.signInWithCamera("AIC000000000096", fields = iot, lan = false)
        stop(live("AIC000000000096"))
        assertTrue(lines.any { it.contains("AIC000000000096_0_NVRelay") })
    }

    // With no LAN search, an A4x camera goes live through its WebRTC source.
    @Test
    fun anA4xCameraGoesLiveThroughWebRtc() {
        host.signInWithCamera("A4XCAM00000097", "us", """"onAddx":true,"addxSn":"a4x-97","currentFirmware":"1.2.10","newestFirmware":"1.2.30",""", lan = false)
        stop(live("A4XCAM00000097"))
        assertTrue(lines.any { it.contains("A4XCAM00000097_0_A4xWebRtc") })
    }

    // A camera with the dual-sensor ability plays both lenses (here through the relay).
    @Test
    fun dualLensCameraStreamsBothLenses() {
        host.signInWithCamera("AIC000000000098", fields = iot + """"ability":"{\"VI\":2048}",""", lan = false)
        val player = live("AIC000000000098", sensors = 2, args = mapOf("preferences" to """{"enableAgoraRtc":false}"""))
        stop(player)
    }

    // A camera off the LAN whose shadow gives a UPnP address without a numeric port still goes
    // live: its UPnP source fails and the relay takes over.
    @Test
    fun aBadUpnpAddressFallsBackToTheRelay() {
        val sn = "AIC000000000093"
        host.handleLine("""@host shadow {"endpoint":"standin-ats.iot.local","thingName":"$sn","state":{"reported":{"tranUPNP":"127.0.0.1:upnp","localKey":"k"}}}""")
        host.signInWithCamera(sn, fields = iot, lan = false)
        stop(live(sn))
        assertTrue(lines.any { it.contains("${sn}_0_NVRelay") })
    }
}
