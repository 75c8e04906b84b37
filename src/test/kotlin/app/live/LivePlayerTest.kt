package app.live

import android.graphics.SurfaceTexture
import app.command.Command
import app.live2.Renderer
import app.live2.RendererCallbacks
import app.player.ConnectOptions
import app.player.MediaPlayer2
import app.player.MediaPlayerMessage
import app.player.MediaPlayerNetworkSpeedReport
import app.player.MediaPlayerPreferences
import app.player.PlayerDelegate
import app.player.PlayerState
import app.player2.MediaPlayerError
import app.player2.MediaSource
import app.player2.SourceListener
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import streaming.CallType
import app.player2.PlayerState as SourceState

@RunWith(RobolectricTestRunner::class)
class LivePlayerTest {
    private val host = Host { }.also { it.attach() }

    private val states = mutableListOf<PlayerState>()

    @org.junit.After
    fun signOut() {
        kotlinx.coroutines.runBlocking { sdk.SdkCore.repository.logout() }
    }

    private val delegate = object : PlayerDelegate {
        override fun onStateChanged(mediaPlayer: MediaPlayer2, state: PlayerState, sensorId: Int) { states += state }
        override fun onError(mediaPlayer: MediaPlayer2, error: MediaPlayerError, sensorId: Int) {}
        override fun onMessage(mediaPlayer: MediaPlayer2, message: MediaPlayerMessage) {}
        override fun onNetworkSpeedReport(mediaPlayer: MediaPlayer2, report: MediaPlayerNetworkSpeedReport) {}
        override fun onVideoRendered(pts: Long, hasOSD: Boolean, sensorId: Int) {}
    }
    private val renderer = object : Renderer {
        override val name = "r"
        override fun setFrameCallback(callback: ((Long, Boolean) -> Unit)?) {}
        override fun isReleased() = false
        override fun setDelegate(delegate: RendererCallbacks?) {}
        override fun renderFrame(width: Int, height: Int, pts: Long, hasOSD: Boolean) {}
        override suspend fun init2() {}
        override suspend fun release() {}
        override fun getSurfaceTexture() = SurfaceTexture(0)
        override fun getTextureId() = 0L
    }

    private class Source(val label: String, val connects: MutableList<String>) : MediaSource {
        override val channelId = 0
        override val priority = 0
        override var state = SourceState.Idle
        override fun setListener(listener: SourceListener?) {}
        override suspend fun connect(callType: CallType, options: ConnectOptions?) { synchronized(connects) { connects += label } }
        override suspend fun disconnect() {}
        override suspend fun saveScreenshot(): String? = null
        override suspend fun handleCommand(command: Command) {}
    }

    private fun player(vararg sources: MediaSource) =
        LivePlayer(renderer, model, delegate, null, MediaPlayerPreferences(enableAudioOutput = false)).apply {
            sourceManager.sources.addAll(sources); sourceManager.initialized = true; liveStarted = true
        }

    // A device handed in through loadInitializeData for a signed-in account.
    private val model by lazy {
        val users = sdk.SdkCore.repository
        runBlocking {
            users.register("rules@example.com", "1234", app.crypto.PasswordHash.of(encoding.ByteEncoder.encode("pw")).value)
            users.login("rules@example.com", "pw", "en-US")
        }
        val device = """{"deviceID":9,"serialNumber":"AIC00RULE0001","ownerID":1,"ownerName":"o","region":"","webEndpoint":"","doorBellBucket":"",""" +
            """"motionBucket":"","motionThumbnailBucket":"","iotEndpoint":"","iotRegion":"","onIot":false,"groupId":0}"""
        host.call("nv_device_manager", "loadInitializeData", mapOf("initData" to """{"nativeDeviceList":[$device],"nativeDeviceListCreatedAt":1765000000000}"""))
        runBlocking { app.device2.DeviceManager.getDeviceList(false, "test") }.single()
    }

    // An error while live moves the failed head to the end and connects the next source; once every source
    // has failed, the player reports Error and the count starts over.
    @Test
    fun errorRotatesSourcesUntilAllHaveFailed() {
        val connects = mutableListOf<String>()
        val a = Source("a", connects); val b = Source("b", connects); val c = Source("c", connects)
        val p = player(a, b, c)
        p.onStateChanged(a, SourceState.Streaming, SourceState.Error)
        p.onStateChanged(b, SourceState.Connecting, SourceState.Error)
        assertEquals(listOf(c, a, b), p.sourceManager.sources)
        p.onStateChanged(c, SourceState.Connecting, SourceState.Error)
        Thread.sleep(200)
        assertEquals(listOf("b", "c"), synchronized(connects) { connects.sorted() })
        assertEquals(PlayerState.Error, states.last())
        assertEquals(0, p.sourceManager.retryIndex)
    }

    // After stopLive an error from a source being torn down ends as Idle, with no rotation.
    @Test
    fun errorAfterStopIsIdleWithoutRotation() = runBlocking {
        val connects = mutableListOf<String>()
        val a = Source("a", connects); val b = Source("b", connects)
        val p = player(a, b)
        p.stopLive()
        p.onStateChanged(a, SourceState.Disconnecting, SourceState.Error)
        assertEquals(listOf(a, b), p.sourceManager.sources)
        assertEquals(listOf(PlayerState.Disconnected, PlayerState.Idle), states)
    }

    // Recording needs a source that records: none gives -11000 to start and -13000 to stop.
    @Test
    fun recordingWithoutARecordingSourceAnswersItsErrorCodes() = runBlocking {
        val p = player(Source("a", mutableListOf()))
        assertEquals(-11000, p.startRecord(null).single().error?.code)
        assertEquals(-13000, p.stopRecord(null).single().error?.code)
    }
}
