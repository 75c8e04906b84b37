/*
 * Writes short MP4 files through a TrackWriter over an Mp4Muxer and reads them back with Mp4Reader
 * to check audio timestamps in milliseconds. Each test makes a video track from one H.264 key
 * frame that carries its parameter sets and then adds AAC frames. It calls reset before the file
 * is opened for reading.
 */
package app.media.mp4

import app.audio.aac.Mp4AudioWriter
import app.media.frame.AacFrame
import app.media.frame.H264Frame
import app.media.sync.TrackWriter
import app.mp4.Mp4Reader
import audio.adts.AdtsFrame
import bitstream.NalUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Mp4MuxerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Turns spaced hex text into bytes, two digits per byte; the spaces only group digits.
     */
    private fun hex(s: String) = s.replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    /**
     * splitNalUnits cuts the bytes into NAL units at their start codes. The not-null assertion
     * fails the test if it returns null.
     */
    private fun units(s: String) = NalUnit.splitNalUnits(hex(s))!!

    @Test
    fun padsTheAudioGapAfterTheFirstVideoFrameWithSilence() {
        val path = tmp.root.resolve("out.mp4").path
        val writer = TrackWriter(Mp4Muxer(path))
        val audio = Mp4AudioWriter(writer)
        val key = H264Frame(0, units("00000001 67 6400 28 acd9 4078 0227 e584 0000 0fa4 0003 a982 10 00000001 68 ebe3cb22c0 00000001 6588 84"))
        val track = writer.createVideoTrack(key)!!
        writer.addFrame(track, key)
        // AAC-LC at 16 kHz, first heard 200 ms after the first video frame: 200 / 64 = 3 silent
        // frames go before it.
        val adts = AdtsFrame.parseFrames(hex("fff16080015ffc 010203"))!!
        audio.writeAudioFrame(AacFrame(200, adts), track, 0)
        // An AAC-LC frame is 1024 samples, which is 64 ms at 16 kHz. The silence fill therefore
        // lands at 0, 64 and 128 ms, followed by the real frames at 200 and 264 ms.
        audio.writeAudioFrame(AacFrame(264, adts), track, 0)
        writer.reset()

        val reader = Mp4Reader(path, 1 shl 16, null)
        // Reads until readNextFrame returns null; only the AAC frames are kept for the check.
        val frames = generateSequence { reader.readNextFrame() }.map { it.frame }.toList()
        reader.close()
        assertEquals(listOf(0L, 64L, 128L, 200L, 264L), frames.filterIsInstance<AacFrame>().map { it.pts })
    }

    @Test
    fun writesEveryAdtsFrameOfAnAacFrame() {
        val path = tmp.root.resolve("two.mp4").path
        val writer = TrackWriter(Mp4Muxer(path))
        val key = H264Frame(0, units("00000001 67 6400 28 acd9 4078 0227 e584 0000 0fa4 0003 a982 10 00000001 68 ebe3cb22c0 00000001 6588 84"))
        writer.addFrame(writer.createVideoTrack(key)!!, key)
        // Two ADTS frames of AAC-LC at 16 kHz in one frame: the second follows 64 ms later.
        val aac = AacFrame(0, AdtsFrame.parseFrames(hex("fff16080015ffc 010203 fff16080015ffc 040506"))!!)
        writer.addFrame(writer.createAudioTrack(aac)!!, aac)
        writer.reset()

        val reader = Mp4Reader(path, 1 shl 16, null)
        val audio = generateSequence { reader.readNextFrame() }.map { it.frame }.filterIsInstance<AacFrame>().toList()
        reader.close()
        assertEquals(listOf(0L, 64L), audio.map { it.pts })
        // The two payloads end in 3 and 6, so the last bytes show that each ADTS frame was written
        // as its own sample, in order.
        assertEquals(listOf(3, 6), audio.map { it.adtsFrames.single().data.last().toInt() })
    }
}
