package app.playback

import app.device2.DeviceManager
import app.device7.CloudPlatform
import app.live2.RendererManager
import app.live2.await
import app.live2.reply
import app.live2.signInWithCamera
import app.player.MediaPlayerMessage
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlayerState
import app.player.Resolution
import app.player2.MediaPlayerError
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import player.DelegatingPlayerListener
import player.PlaybackDelegate

// The dual-camera session, built directly (no device reports two lenses): each lens is its own
// relay source (on the play ticket the camera gives over IoT), and only the sensors asked for connect.
@RunWith(RobolectricTestRunner::class)
class PlaybackSessionTest {
    private val host = Host { }.also { it.attach() }
    private val states = java.util.Collections.synchronizedList(mutableListOf<String>())

    init { app.network.accountSource = sdk.SdkCore.repository }

    @After
    fun close() {
        runBlocking { sdk.SdkCore.repository.logout() }
    }

    private val delegate = object : PlaybackDelegate {
        override fun onPlaybackStateChanged(mediaPlayer: DelegatingPlayerListener, state: PlayerState, sensorId: Int) {
            states += "$sensorId:$state"
        }
        override fun onPlaybackError(mediaPlayer: DelegatingPlayerListener, error: MediaPlayerError, sensorId: Int) {}
        override fun onPlaybackMessage(mediaPlayer: DelegatingPlayerListener, message: MediaPlayerMessage) {}
        override fun onPlaybackNetworkSpeedReport(mediaPlayer: DelegatingPlayerListener, report: MediaPlayerNetworkSpeedReport) {}
        override fun onPlaybackVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int) {}
    }

    private fun render() = RendererManager.getRender(host.reply("nv_sdk_player_renders_mgr", "allocRender", "dual").trim('"'))!!

    @Test
    fun a4thGenSessionPlaysOnlyTheSensorsAskedForAndReportsNoMoreOnceStopped() {
        host.signInWithCamera("AIC000000000093", fields = """"iotEndpoint":"standin-ats.iot.local","iotRegion":"us-east-1","onIot":true,""", lan = false)
        val node = runBlocking { DeviceManager.findDevice("AIC000000000093") }!!
        // Only a 4th-generation device has a dual source.
        node.cloudPlatform = CloudPlatform.Netvue3rdGen
        val refused = runCatching { PlaybackSession(delegate, node, null, render(), render(), MediaPlayerPreferences()) }
        assertEquals("Netvue3rdGen device is not supported.", refused.exceptionOrNull()?.message)
        node.cloudPlatform = CloudPlatform.Netvue4thGen
        // Agora off: the lenses are the relay sources (a debug build would add the Agora source first).
        val session = PlaybackSession(delegate, node, null, render(), render(), MediaPlayerPreferences(enableAgoraRtc = false))
        runBlocking { session.startLive(setOf(1), Resolution.HD, false, false) }
        host.await { states.contains("1:Streaming") }
        assertEquals(listOf("1:Connecting", "1:Connected", "1:Streaming"), states.take(3))
        assertTrue(states.none { it.startsWith("0:") })
        Thread.sleep(1200) // a debug build joins the audio route 1 s after streaming; release leaves it
        runBlocking { session.stop() }
        val seen = states.size
        Thread.sleep(500)
        host.idle()
        // Stopping deactivates the source first, so the lens's Disconnected is not passed on.
        assertEquals(seen, states.size)
        runBlocking { session.release() }
    }
}
