/*
 * Drives LanConnection against a CameraStandIn keyed with "k3y" and records every
 * ChannelConnectionEvent the publisher emits. The calls follow the order connect, authenticate,
 * requestChannelInfo, startStreaming. With the right key, the camera's channel infos reach the
 * info handler and the events appear in a fixed order. With a wrong key, authenticate returns
 * false and a later channel request throws ChannelNotAuthenticatedException. A pending
 * authenticate that is cancelled must not let its caller continue.
 */
package app.lan

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.camera.CameraStandIn
import streaming.AudioChannelInfo
import streaming.ChannelConnectionEvent
import streaming.ChannelEventPublisher
import streaming.ChannelInfoSink
import streaming.ChannelNotAuthenticatedException
import streaming.ChannelQualityType
import streaming.ChannelTaskType
import streaming.MediaChannelInfo
import streaming.MediaSink
import streaming.ObserverPreferences
import streaming.SelectChannelInfo
import streaming.VideoChannelInfo

@RunWith(RobolectricTestRunner::class)
class LanConnectionTest {
    /**
     * The camera holds this key; connection() is given either it or a different one.
     */
    private val camera = CameraStandIn("k3y")
    private val events = mutableListOf<ChannelConnectionEvent>()
    private val publisher = ChannelEventPublisher("ch1", { events += it }, ObserverPreferences())

    /**
     * Each test builds its own connection to the camera's local port, varying only the key.
     */
    private fun connection(key: String) = LanConnection("cam", "127.0.0.1", camera.port, key, "u", false, publisher, 3000, 3000)

    @Test
    fun selectChannelRoundTripGivesTheCameraChannelInfo() = runBlocking {
        val lan = connection("k3y")
        val infos = mutableListOf<MediaChannelInfo>()
        lan.setInfoHandler(object : ChannelInfoSink { override suspend fun onTransfer(info: MediaChannelInfo) { infos += info } })
        assertTrue(lan.connect())
        assertTrue(lan.authenticate())
        // A Live task with both quality choices set; the camera answers with channel infos that
        // the sink collects.
        assertTrue(lan.requestChannelInfo(SelectChannelInfo(ChannelTaskType.Live, ChannelQualityType.High, ChannelQualityType.Auto, udid = "d")))
        withTimeout(5000) {
            // startStreaming returns only once the connection is disconnected. A sibling coroutine
            // waits for two infos and then disconnects, and withTimeout caps the whole wait at 5
            // s.
            launch { while (infos.size < 2) delay(10); lan.disconnect() }
            lan.startStreaming(object : MediaSink {
                override suspend fun onFrame(frame: app.media.frame.Frame, payloadSize: Int) {}
                override suspend fun onTransferStart() {}
                override suspend fun onStopReason(reason: Int?) {}
            })
        }
        // The video info must arrive first and the audio info second.
        assertTrue(infos[0] is VideoChannelInfo)
        assertTrue(infos[1] is AudioChannelInfo)
        // The transfer's stop follows only when the disconnect finds the read loop waiting (no media in flight).
        assertEquals(listOf("AuthenticationStart", "AuthenticationSuccess", "SelectChannelRequest", "MediaTransferStart", "SelectChannelResponse", "SelectChannelResponse"),
            events.map { it.eventType.name }.take(6))
    }

    @Test
    fun wrongKeyIsRefusedAndSelectingThenThrows() = runBlocking {
        val lan = connection("wrong")
        assertTrue(lan.connect())
        assertFalse(lan.authenticate())
        // connect is called again before the request, and the request must still throw
        // ChannelNotAuthenticatedException because authentication failed.
        assertTrue(runCatching { lan.connect(); lan.requestChannelInfo(SelectChannelInfo(ChannelTaskType.Live, null, ChannelQualityType.Auto, udid = "d")) }
            .exceptionOrNull() is ChannelNotAuthenticatedException)
    }

    @Test
    fun cancellingTheAuthWaitCancelsTheCaller() = runBlocking {
        val lan = connection("wrong")
        assertTrue(lan.connect())
        var returned = false
        // With the wrong key, authenticate has not finished after 500 ms. returned stays false
        // only if cancelling stops the coroutine inside authenticate.
        val job = launch { lan.authenticate(); returned = true }
        delay(500)
        job.cancelAndJoin()
        assertFalse(returned)
    }
}
