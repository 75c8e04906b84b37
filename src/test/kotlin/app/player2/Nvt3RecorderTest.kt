/*
 * Checks that the recorder keeps frames written before recording starts and begins the file at the
 * most recent key frame among them.
 */
package app.player2

import app.media.frame.H264Frame
import bitstream.NalUnit
import kotlinx.coroutines.runBlocking
import netview.avframe.encode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Nvt3RecorderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Turns a hex string into bytes two digits at a time and splits them into NAL units; the !!
     * fails the test if splitting returns null.
     */
    private fun frame(pts: Long, nal: String) =
        H264Frame(pts, NalUnit.splitNalUnits(nal.chunked(2).map { it.toInt(16).toByte() }.toByteArray())!!)

    @Test
    fun recordingStartsFromTheLatestKeyFrameBufferedBeforeStart() = runBlocking {
        val before = frame(1, "0000000141aa")
        val key = frame(2, "0000000165888400")
        val afterKey = frame(3, "0000000141bb")
        val live = frame(4, "0000000141cc")
        val recorder = Nvt3Recorder()
        listOf(before, key, afterKey).forEach { assertNull(recorder.writeFrame(it)) }
        val path = tmp.root.resolve("r.nvt3").path
        assertNull(recorder.startRecord(path))
        assertNull(recorder.writeFrame(live))
        assertNull(recorder.stopRecord())
        // The file must be exactly the encodings of key, afterKey and live in that order, so the
        // frame before key is dropped.
        assertArrayEquals(key.encode()!! + afterKey.encode()!! + live.encode()!!, java.io.File(path).readBytes())
    }
}
