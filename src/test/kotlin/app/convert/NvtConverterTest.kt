/*
 * Checks how recordings become MP4 and how frames keep their marks, driving NvtConverter and
 * FrameRouter with frames built in the test. The hex and frame helpers turn spaced hex text into
 * NAL units and encoded recording frames, and each recording file is those encoded frames written
 * back to back. One test joins two recordings and reads the output back with mp4parser. Another
 * first converts a one-frame recording into an MP4, then remuxes it into a muxer whose every write
 * fails. The last routes H.264 and H.265 frames through a resampler.
 */
package app.convert

import app.media.frame.CodedFrame
import app.media.frame.Frame
import app.media.frame.FrameRouter
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.ResamplerConfig
import app.media.frame.VideoFrame2
import app.media.io.FileSource
import app.media.mp4.Mp4Muxer
import app.media.sync.Muxer
import bitstream.NalUnit
import netview.avframe.encode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.mp4parser.muxer.container.mp4.MovieCreator
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class NvtConverterTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun hex(s: String) = s.replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    /**
     * Any NAL text that splitNalUnits or encode cannot handle fails here through the !! rather
     * than inside a test.
     */
    private fun frame(pts: Long, s: String) = H264Frame(pts, NalUnit.splitNalUnits(hex(s))!!).encode()!!

    /**
     * Only the early recording's first frame is given these NAL units; the late recording carries
     * none, so the joined track must take them from the early one.
     */
    private val sps = "00000001 67 6400 28 acd9 4078 0227 e584 0000 0fa4 0003 a982 10 00000001 68 ebe3cb22c0"

    // Recordings are joined in the order of the time their names carry, whatever order they are
    // given in: the later one's frames follow the earlier one's key frame into one video track.
    @Test
    fun recordingsJoinInTheOrderOfTheirNames() {
        val early = tmp.newFile("cam1_1700000000000").apply { writeBytes(frame(0, "$sps 00000001 6588 84") + frame(66, "00000001 419a 00")) }
        val late = tmp.newFile("cam1_1700000001000").apply { writeBytes(frame(0, "00000001 419a 01") + frame(66, "00000001 419a 02")) }
        val out = tmp.root.resolve("out.mp4").path

        // The later recording is listed first, so the output order can only come from the names.
        NvtConverter.convertNvt3Files(Mp4Muxer(out), listOf(late.path, early.path))

        // "vide" is the MP4 handler type of a video track; single fails unless exactly one exists.
        val video = MovieCreator.build(out).tracks.single { it.handler == "vide" }
        // Two frames from each recording give four samples.
        assertEquals(4, video.samples.size)
        // MP4 sync sample numbers start at 1, so only the early recording's first frame stays a
        // key frame.
        assertArrayEquals(longArrayOf(1), video.syncSamples)
        // The last sample is the late recording's second frame, with its four-byte start code
        // replaced by its length, 3, as MP4 samples hold length-prefixed NAL units.
        assertArrayEquals(hex("00000003 419a 02"), video.samples[3].asByteBuffer().let { b -> ByteArray(b.remaining()).also { b.get(it) } })
    }

    // A write that fails during a remux still finishes the muxer.
    @Test
    fun failedRemuxWriteStillFinishesTheMuxer() {
        // A real MP4 is built first, so that remux has actual frames to read and the failing write
        // is reached.
        val recording = tmp.newFile("cam1_1700000000000").apply { writeBytes(frame(0, "$sps 00000001 6588 84")) }
        val mp4 = tmp.root.resolve("in.mp4").path
        NvtConverter.convertNvt3Files(Mp4Muxer(mp4), listOf(recording.path))
        var finished = false
        val output = object : Muxer {
            override fun videoTrackIndex(keyFrame: VideoFrame2) = 0
            override fun audioTrackIndex(keyFrame: CodedFrame) = 1
            // Every write throws, so the first frame remux writes fails.
            override fun writeFrame(trackId: Int, frame: Frame, pts: Long) = throw IOException("disk full")
            override fun reset() { finished = true }
        }

        // remux lets the IOException from writeFrame through unchanged.
        assertThrows(IOException::class.java) { NvtConverter.remux(FileSource(mp4), output, ResamplerConfig(1.0, 0, 0)) }
        // reset still ran after the throw, so remux finishes the muxer on its failure path too.
        assertTrue(finished)
    }

    // A frame that the resampler gives a new time keeps its OSD mark, H.264 and H.265 alike.
    @Test
    fun retimedFramesKeepTheirOsdMark() {
        val router = FrameRouter(ResamplerConfig(2.0, 0, 0))
        val nalUnits = NalUnit.splitNalUnits(hex("00000001 6588 84"))!!
        // The cast also checks that routing a frame returns the same kind of frame.
        assertTrue((router.routeFrame(0, H264Frame(1000, nalUnits, isOSD = true)) as H264Frame).isOSD)
        // The same NAL units serve for H.265 as well, because only the isOSD flag is checked.
        assertTrue((router.routeFrame(0, H265Frame(2000, nalUnits, isOSD = true)) as H265Frame).isOSD)
    }
}
