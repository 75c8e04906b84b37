/*
 * Checks that frames encoded with encode() read back through FramePacketReader and
 * Frame.fromPacket with their timestamps, flags and payload intact. An H.264 frame and a PCMU
 * frame are written back to back into one temporary file, followed by a short trailing record. The
 * reader is opened before the first readPacket, hands back packets in file order, gives null at
 * the trailing record and is closed at the end.
 */
package netview.avframe

import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.PcmuFrame
import bitstream.NalUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PacketRoundTripTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Drops spaces, then reads two hex digits per byte; for example "67 64" gives 0x67 and 0x64.
     */
    private fun hex(s: String) = s.replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun framesWrittenAsPacketsReadBackWithPtsFlagsAndPayload() {
        // splitNalUnits cuts the bytes at the four-byte start codes into two units, whose types
        // are later expected to be 7 then 5.
        val nalUnits = NalUnit.splitNalUnits(hex("00000001 67 640028ac 00000001 65 888400"))!!
        val video = H264Frame(123456789L, nalUnits, isOSD = true)
        val audio = PcmuFrame(40L, byteArrayOf(1, 2, 3, 4), 8000, 1, 16)
        val file = tmp.newFile("a.nvt3")
        file.writeBytes(video.encode()!! + audio.encode()!! + byteArrayOf(9, 0, 0, 0, 1))

        val reader = FramePacketReader(file.path)
        assertTrue(reader.open())
        val first = reader.readPacket()!!
        assertTrue(first.header.isKeyFrame)
        val v = Frame.fromPacket(first) as H264Frame
        // The header keeps pts below 100 000 000.
        assertEquals(23456789L, v.pts)
        assertTrue(v.isOSD)
        assertEquals(listOf(7, 5), v.nalUnits.map { it.header.nalType })

        // The asserted pts of 2040 equals frameIndex 2 × timeBase 1000 plus the frame's own pts of
        // 40.
        val a = Frame.fromPacket(reader.readPacket()!!, frameIndex = 2, timeBase = 1000) as PcmuFrame
        assertEquals(2040L, a.pts)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), a.payload)
        // A length prefix of 9 with one byte behind it is no packet.
        assertNull(reader.readPacket())
        reader.close()
    }
}
