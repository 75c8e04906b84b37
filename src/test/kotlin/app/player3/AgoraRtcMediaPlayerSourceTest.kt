/*
 * Drives the Agora media source directly, with a stub renderer and a listener that records each
 * new state. It checks the state path a channel goes through and the engine calls that commands
 * cause. Engine calls are seen through a log sink that keeps messages from the engine's debug
 * logger. Devices come either from a signed-in account whose cloud lists the cameras, or from
 * initialize data handed to the device manager. The channel test calls the source's engine
 * callbacks itself and reads the state they leave.
 */
package app.player3

import agora.rtc.ClientRoleChangeReason
import agora.rtc.ConnectionLostReason
import android.graphics.SurfaceTexture
import app.command.MicStateCommand
import app.command.SetFlagCommand
import app.device7.DeviceModel2
import app.live2.Renderer
import app.live2.RendererCallbacks
import app.live2.addDevices
import app.live2.cameraNode
import app.live2.listDevices
import app.player.MediaPlayerPreferences
import app.player.PlaybackListEvent
import app.player2.MediaPlayerError
import app.player2.MediaPlayerSourceChangePermissions
import app.player2.MediaSource
import app.player2.PlayerState
import app.player2.SourceListener
import device.signIn
import host.Host
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import logging.LogPriority
import logging.LogSink
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.SdkCore
import streaming.CallType
import streaming.ChannelEventPublisher
import streaming.ObserverPreferences

@RunWith(RobolectricTestRunner::class)
class AgoraRtcMediaPlayerSourceTest {
    private val host = Host { }.also { it.attach() }
    /**
     * Appended from the source's callbacks under a lock on the list; seen() reads it under the
     * same lock.
     */
    private val states = mutableListOf<PlayerState>()
    /**
     * Holds each message from the engine's debug logger, written as a call with its arguments and
     * its result.
     */
    private val engineCalls = mutableListOf<String>()

    private val listener = object : SourceListener {
        override fun onStateChanged(source: MediaSource, oldState: PlayerState, newState: PlayerState) { synchronized(states) { states += newState } }
        override fun onError(source: MediaSource, error: MediaPlayerError) {}
        override fun onPlaybackTime(source: MediaSource, time: Long) {}
        override fun onNetworkSpeed(source: MediaSource, speed: Long) {}
        override fun onPlaybackList(source: MediaSource, event: PlaybackListEvent) {}
        override fun onPermissionsChanged(source: MediaSource, permissions: MediaPlayerSourceChangePermissions) {}
    }
    /**
     * A renderer that draws nothing, so only the source's state and engine calls are under test.
     */
    private val renderer = object : Renderer {
        override val name = "r"
        override fun setFrameCallback(callback: ((Long, Boolean) -> Unit)?) {}
        override fun isReleased() = false
        override fun setDelegate(delegate: RendererCallbacks?) {}
        override fun renderFrame(width: Int, height: Int, pts: Long, hasOSD: Boolean) {}
        override suspend fun initialize() {}
        override suspend fun release() {}
        override fun getSurfaceTexture() = SurfaceTexture(0)
        override fun getTextureId() = 0L
    }

    init {
        // The engine's logging decorator shows each call that reached the engine, with its result.
        Logger.register(object : LogSink() {
            override val tag = "agora-test"
            override fun write(priority: LogPriority, tag: String, e: Throwable?, message: String?, direction: String?) {
                // Only messages tagged AgoraRtcDbgEngine are kept; any other logging is ignored.
                if (tag == "AgoraRtcDbgEngine" && message != null) synchronized(engineCalls) { engineCalls += message }
            }
        })
    }

    /**
     * Each source gets the stub renderer, audio output turned off and a fresh channel publisher,
     * and reports to the shared listener.
     */
    private fun source(model: DeviceModel2) = AgoraRtcMediaPlayerSource(
        model, renderer, 0, MediaPlayerPreferences(enableAudioOutput = false),
        ChannelEventPublisher("c", {}, ObserverPreferences()),
    ).also { it.setListener(listener) }

    /**
     * Polls every 20 ms for up to five seconds and returns quietly on timeout, leaving the
     * assertions after it to fail.
     */
    private fun await(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!what() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    /**
     * Copies the list under its lock so assertions read a fixed snapshot.
     */
    private fun seen() = synchronized(states) { states.toList() }

    @org.junit.After
    fun signOut() { runBlocking { SdkCore.repository.logout() } }

    // A device handed in through loadInitializeData (no network is asked).
    private fun localModel(): DeviceModel2 {
        host.signIn("agora@example.com")
        val device = """{"deviceID":9,"serialNumber":"AIC00AGORA001","ownerID":1,"ownerName":"o","region":"","webEndpoint":"","doorBellBucket":"",""" +
            """"motionBucket":"","motionThumbnailBucket":"","iotEndpoint":"","iotRegion":"","onIot":false,"groupId":0}"""
        host.call("nv_device_manager", "loadInitializeData", mapOf("initData" to """{"nativeDeviceList":[$device],"nativeDeviceListCreatedAt":1765000000000}"""))
        // single() fails unless exactly the one handed-in device is listed.
        return runBlocking { app.device2.DeviceManager.getDeviceList(false, "test") }.single()
    }

    // A signed-in account whose cloud lists the cameras (libVersion 103 asks for the Agora provider).
    private fun cameras(vararg devices: Pair<String, String?>): List<DeviceModel2> {
        // A new owner on each call gives each test a fresh account.
        val owner = "agora${System.nanoTime()}@example.com"
        host.signIn(owner)
        // Device ids start at 70 and rise in argument order; a null lib version leaves the
        // libVersion field out.
        addDevices(owner, *devices.mapIndexed { i, (sn, lib) ->
            cameraNode(sn, 70 + i, owner, "Cam", iot = true, fields = lib?.let { "\"libVersion\":\"$it\"," } ?: "")
        }.toTypedArray())
        host.listDevices()
        val models = runBlocking { app.device2.DeviceManager.getDeviceList(false, "test") }
        // Models come back in the order the pairs were given, each picked by serial number.
        return devices.map { (sn, _) -> models.single { it.serialNumber == sn } }
    }

    // The camera's Agora ticket joins its channel: the engine's callbacks bring Connecting, Connected
    // and, with the camera's first video frame, Streaming; a screenshot is a JPEG of the camera's frame;
    // speaker and mic reach the joined connection;
    // a camera that gives no Agora ticket (an older firmware answers with a relay one) ends in Error.
    @Test
    fun aCamerasAgoraChannelStreamsAndTakesCommands() = runBlocking {
        SdkCore.configuration.agoraRtsaAppId = "standin-app"
        val (agora, relayOnly) = cameras("AIC000000000071" to "103", "AIC000000000072" to null)
        val s = source(agora)
        s.connect(CallType.Play, null)
        await { PlayerState.Streaming in seen() }
        assertEquals(listOf(PlayerState.Connecting, PlayerState.Connected, PlayerState.Streaming), seen())
        val shot = async(kotlinx.coroutines.Dispatchers.IO) { s.saveScreenshot() } // the copy answers on the main looper
        // Without idling the main looper here, the copy never answers and the screenshot never
        // completes.
        while (!shot.isCompleted) { host.idle(); Thread.sleep(10) }
        // The file must start with the JPEG start-of-image marker bytes FF D8.
        assertEquals(listOf(0xFF, 0xD8), java.io.File(shot.await()!!).readBytes().take(2).map { it.toInt() and 0xff })
        // A screenshot whose file can't be written answers null.
        val files = SdkCore.configuration.sandboxFilesPath
        // The files path is pointed at a regular file, so no screenshot can be written beneath it.
        SdkCore.configuration.sandboxFilesPath = java.io.File.createTempFile("not-a-dir", null).apply { deleteOnExit() }.path
        val failed = async(kotlinx.coroutines.Dispatchers.IO) { s.saveScreenshot() }
        val end = System.currentTimeMillis() + 5000
        while (!failed.isCompleted && System.currentTimeMillis() < end) { host.idle(); Thread.sleep(10) }
        // An unfinished screenshot is cancelled so the await below can't hang.
        val answered = failed.isCompleted.also { if (!it) failed.cancel() }
        // The path is restored before the asserts, so a failure here still leaves later tests the
        // real folder.
        SdkCore.configuration.sandboxFilesPath = files
        assertTrue(answered)
        assertEquals(null, failed.await())
        // Speaker on must reach the engine as playback volume 400, and mic on as recording volume
        // 200, each answered with 0.
        s.handleCommand(SetFlagCommand(true))
        s.handleCommand(MicStateCommand(true))
        val calls = synchronized(engineCalls) { engineCalls.toList() }
        assertTrue(calls.any { it.startsWith("adjustPlaybackSignalVolume(volume=400) => 0") })
        assertTrue(calls.any { it.startsWith("adjustRecordingSignalVolume(volume=200) => 0") })
        s.disconnect()
        Thread.sleep(300) // the leave's lost connection comes after: it must not reconnect
        // drop(3) skips Connecting, Connected and Streaming; leaving must add Disconnecting then
        // Disconnected and nothing more.
        assertEquals(listOf(PlayerState.Disconnecting, PlayerState.Disconnected), seen().drop(3))

        states.clear()
        source(relayOnly).connect(CallType.Play, null)
        await { PlayerState.Error in seen() }
        // The relay-only camera gets as far as Connecting before failing.
        assertEquals(listOf(PlayerState.Connecting, PlayerState.Error), seen())
    }

    // The channel's events while streaming: an interrupted connection reconnects, a banned one is an
    // error; the camera dropping out is an error, quitting a disconnect; once disconnected nothing counts.
    @Test
    fun channelEventsMoveTheState() {
        val s = source(localModel())
        // Forces Streaming, clears the record, fires one event, waits for a state change and
        // returns the state it left.
        fun after(event: () -> Unit): PlayerState {
            s.state = PlayerState.Streaming; states.clear(); event(); await { seen().isNotEmpty() }; return s.state
        }
        assertEquals(PlayerState.Connecting, after { s.onConnectionStateChanged(ConnectionLostReason.interrupted) })
        assertEquals(PlayerState.Error, after { s.onConnectionStateChanged(ConnectionLostReason.banned) })
        assertEquals(PlayerState.Error, after { s.onUserOffline(1001, ClientRoleChangeReason.Dropped) })
        assertEquals(PlayerState.Disconnected, after { s.onUserOffline(1001, ClientRoleChangeReason.Quit) })
        // A failed remote video state also ends in Error.
        assertEquals(PlayerState.Error, after { s.onVideoStateChanged(1001, agora.rtc.PlayerState.Failed, null, 0) })
        // From Disconnected, a lost connection and a first video frame must both be ignored; the
        // sleep gives any handling time to run before the check.
        s.state = PlayerState.Disconnected
        s.onConnectionStateChanged(ConnectionLostReason.connectionLost)
        s.onFirstRemoteVideoFrame()
        Thread.sleep(200)
        assertEquals(PlayerState.Disconnected, s.state)
    }
}
