/*
 * Feeds hand-written byte strings to the media parsers: Annex B splitting and SPS parsing, ADTS
 * frame parsing and header writing, PES timestamp reading, mu-law widening, and placing cached
 * parameter sets before key frames. Two of the cases also check that input too short to parse
 * gives null.
 */
package bitstream

import app.media.frame.CodecType
import app.mp4.NaluKeyFrameExtraDataCache
import app.mp4.filterKeyFrameNalus
import audio.adts.AdtsFrame
import audio.codec.PcmWidener
import mpeg.transport.PesPacket
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaBytesTest {
    /**
     * Spaces are removed before the digits are paired, so the grouping inside the literals is only
     * there for reading.
     */
    private fun hex(s: String) = s.replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun splitsAnnexBAndParsesA1080pHighProfileSps() {
        val sps = "00000001 67 6400 28 acd9 4078 0227 e584 0000 0fa4 0003 a982 10"
        val stream = hex("$sps 000001 68 ebe3cb22c0")
        val units = NalUnit.splitNalUnits(stream)!!
        // In H.264, NAL types 7 and 8 are the SPS and the PPS, found after the four-byte and
        // three-byte start codes.
        assertEquals(listOf(7, 8), units.map { it.header.nalType })
        assertEquals(CodecType.H264, units[0].header.codecType)
        val info = SpsInfo.parse(units[0])!!
        assertEquals(100, info.profileIdc)
        assertEquals(40, info.levelIdc)
        // 120 x 68 macroblocks, 8 rows cropped at the bottom; 60000 / (2 * 1001) frames a second.
        assertEquals(1920, info.width)
        assertEquals(1080, info.height)
        // 29.97 frames a second is kept as the whole number 29.
        assertEquals(29, info.frameRate!!.ratio)
        // Writing the unit back in Annex B form must reproduce the input SPS bytes, start code
        // included.
        assertArrayEquals(hex(sps), units[0].toBytes(NalFormat.AnnexB))
        // Two zero bytes hold no complete start code, so no units are found and the result is
        // null.
        assertNull(NalUnit.splitNalUnits(hex("0000")))
    }

    @Test
    fun skipsTheScalingListsOfAHighProfileSps() {
        // 640 x 480, with the first 4x4 scaling list sent (16 deltas of +1), no VUI.
        val sps = NalUnit.splitNalUnits(hex("00000001 67 6400 28 ada4 9249 2492 4900 e80a 03d9"))!!.single()
        val info = SpsInfo.parse(sps)!!
        assertEquals(640, info.width)
        assertEquals(480, info.height)
    }

    @Test
    fun parsesAdtsFramesAndWritesTheHeaderBack() {
        // AAC-LC, 44.1 kHz, stereo, frame length 10 (7 header bytes + 3), then a second frame.
        val frame = hex("fff15080015ffc 010203")
        // Two copies placed back to back must be read as two frames, each one advancing by its own
        // frame length.
        val frames = AdtsFrame.parseFrames(frame + frame)!!
        assertEquals(2, frames.size)
        assertEquals(44_100, frames[0].sampleRate)
        assertEquals(2, frames[0].channelConfiguration)
        assertArrayEquals(hex("010203"), frames[1].data)
        assertArrayEquals(hex("fff15080015ffc"), frames[0].header.toBytes())
        // Three bytes are shorter than the 7-byte header, so parsing gives null.
        assertNull(AdtsFrame.parseFrames(hex("fff150")))
    }

    @Test
    fun readsThePtsOfAVideoPes() {
        val pes = PesPacket.parse(hex("000001e0 0000 8080 05 210005bf21 00000001 09"))
        // PES timestamps count a 90 kHz clock, so 90000 is one second.
        assertEquals(90_000L, pes.header.optionalHeader!!.pts)
        // Only a PTS is present, so dts is null.
        assertNull(pes.header.optionalHeader!!.dts)
        // The payload is everything after the optional header.
        assertArrayEquals(hex("0000000109"), pes.payload)
    }

    @Test
    fun widensMuLawSamples() {
        // 0xFF and 0x7F are the two zeros; 0x00 and 0x80 the extremes.
        val pcm = PcmWidener.widen(hex("ff 00 80"))
        assertArrayEquals(hex("0000 8482 7c7d"), pcm)
    }

    @Test
    fun putsTheCachedParameterSetsBeforeTheNextKeySlice() {
        val cache = NaluKeyFrameExtraDataCache()
        val first = NalUnit.splitNalUnits(hex("00000001 6742 00 1e 00000001 68ce 3c80 00000001 6588 84"))!!
        // The first access unit already carries the SPS and PPS before its IDR slice, so it passes
        // through in order and fills the cache.
        assertEquals(listOf(7, 8, 5), first.filterKeyFrameNalus(cache).map { it.header.nalType })
        // A later IDR slice alone gets the SPS and PPS seen before; a P slice goes out alone.
        val next = NalUnit.splitNalUnits(hex("00000001 419a 00 00000001 6588 80"))!!
        // The P slice keeps its place at the front; the cached sets are inserted right before the
        // IDR slice, not at the start of the list.
        assertEquals(listOf(1, 7, 8, 5), next.filterKeyFrameNalus(cache).map { it.header.nalType })
        // hasFirstKeyFrame is set once a key frame has passed through the cache.
        assertTrue(cache.hasFirstKeyFrame)
    }
}
