/*
 * Feeds encoded video frames into a surface sink and checks the order of its listener callbacks.
 */
package app.rtc

import android.graphics.SurfaceTexture
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.webrtc.EncodedBuffer
import org.webrtc.VideoFrame
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class SurfaceSinkTest {
    private val events = mutableListOf<String>()
    private val listener = object : ConnectionStatsListener {
        override fun onProgress(width: Int, height: Int, time: Long) { events += "progress $width $height $time" }
        override fun onReset() { events += "reset" }
        override fun onSizeChanged(width: Int, height: Int) { events += "size $width $height" }
    }

    /**
     * Times are given in milliseconds and stored as nanoseconds; progress events report them back
     * in milliseconds, so 1000 ms comes out as 1000.
     */
    private fun frame(w: Int, h: Int, ms: Long, rotation: Int = 0) =
        VideoFrame(EncodedBuffer(w, h, ByteBuffer.allocate(1)), rotation, ms * 1_000_000)

    @Test
    fun firstFrameIsReportedOnceAndSizeOnlyWhenItChanges() {
        val sink = SurfaceSink("s", listener).apply { initialize(); setSurface(SurfaceTexture(0)) }
        sink.onFrame(frame(640, 360, 1000))
        sink.onFrame(frame(640, 360, 1100))
        sink.onFrame(frame(640, 360, 1200, rotation = 90))
        // reset comes once, then the size before the first progress. The second 640x360 frame adds
        // no size event, and the 90 degree rotation swaps the size to 360x640.
        assertEquals(
            listOf("reset", "size 640 360", "progress 640 360 1000", "progress 640 360 1100",
                "size 360 640", "progress 360 640 1200"),
            events
        )
    }
}
