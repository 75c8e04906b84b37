package mpeg.transport

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

/** Builds transport streams: a PAT, a PMT (H.264 on 0x100, AAC on 0x101) and PES packets. */
object TsBuilder {
    private val counters = mutableMapOf<Int, Int>()

    private fun packet(pid: Int, start: Boolean, payload: ByteArray, skipCounter: Boolean = false): ByteArray {
        val counter = (counters[pid] ?: -1).let { if (skipCounter) it + 2 else it + 1 } % 16
        counters[pid] = counter
        val out = ByteArrayOutputStream()
        val stuffing = 184 - payload.size
        out.write(0x47)
        out.write((if (start) 0x40 else 0) or (pid shr 8))
        out.write(pid and 0xff)
        if (stuffing == 0) {
            out.write(0x10 or counter)
        } else {
            // An adaptation field of stuffing fills the packet.
            out.write(0x30 or counter)
            out.write(stuffing - 1)
            if (stuffing > 1) out.write(0)
            repeat(stuffing - 2) { out.write(0xff) }
        }
        out.write(payload)
        return out.toByteArray()
    }

    private fun section(vararg bytes: Int) = ByteArray(bytes.size) { bytes[it].toByte() }

    fun tables(): ByteArray = packet(0, true, section(0, 0, 0xb0, 13, 0, 1, 0xc1, 0, 0, 0, 1, 0xf0, 0, 0, 0, 0, 0)) +
        packet(0x1000, true, section(0, 2, 0xb0, 23, 0, 1, 0xc1, 0, 0, 0xe1, 0, 0xf0, 0,
            0x1b, 0xe1, 0x00, 0xf0, 0, 0x0f, 0xe1, 0x01, 0xf0, 0, 0, 0, 0, 0))

    /** The same tables, with a registration descriptor for the program and a language one for the AAC. */
    fun tablesWithDescriptors(): ByteArray = packet(0, true, section(0, 0, 0xb0, 13, 0, 1, 0xc1, 0, 0, 0, 1, 0xf0, 0, 0, 0, 0, 0)) +
        packet(0x1000, true, section(0, 2, 0xb0, 35, 0, 1, 0xc1, 0, 0, 0xe1, 0, 0xf0, 6, 0x05, 4, 0x48, 0x44, 0x4d, 0x56,
            0x1b, 0xe1, 0x00, 0xf0, 0, 0x0f, 0xe1, 0x01, 0xf0, 6, 0x0a, 4, 0x65, 0x6e, 0x67, 0, 0, 0, 0, 0))

    /** One PES with a PTS (90 kHz), split over as many packets as it needs. */
    fun pes(pid: Int, pts: Long, data: ByteArray, gap: Boolean = false): ByteArray {
        val header = section(0, 0, 1, if (pid == 0x101) 0xc0 else 0xe0, 0, 0, 0x80, 0x80, 5,
            (0x21 or ((pts shr 29) and 0x0e).toInt()), ((pts shr 22) and 0xff).toInt(), (((pts shr 14) and 0xfe) or 1).toInt(),
            ((pts shr 7) and 0xff).toInt(), (((pts shl 1) and 0xfe) or 1).toInt())
        val chunks = (header + data).toList().chunked(184).map { it.toByteArray() }
        return chunks.mapIndexed { i, c -> packet(pid, i == 0, c, gap && i == 1) }.reduce(ByteArray::plus)
    }
}

@RunWith(RobolectricTestRunner::class)
class TsDemuxerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun collectsEachPesOfThePmtPidsWithItsPtsInMilliseconds() {
        val video = ByteArray(300) { it.toByte() }
        val file = tmp.newFile("a_b_1_c.ts")
        file.writeBytes(
            TsBuilder.pes(0x100, 1, byteArrayOf(9)) + // before the PAT and PMT: no stream is known
                TsBuilder.tables() +
                TsBuilder.pes(0x100, 90_000, video) +
                TsBuilder.pes(0x102, 90_000, byteArrayOf(1, 2)) + // a PID the PMT doesn't name
                TsBuilder.pes(0x101, 93_000, byteArrayOf(5, 6, 7)) +
                TsBuilder.pes(0x100, 96_000, video, gap = true) + // a lost packet drops this PES
                TsBuilder.pes(0x100, 99_000, byteArrayOf(8)) +
                TsBuilder.pes(0x100, (1L shl 32) + 90_000, byteArrayOf(8)) // a PTS of all 33 bits
        )
        val got = mutableListOf<Triple<Int, Int?, ByteArray>>()
        TsDemuxer(object : PacketHandler {
            override fun onPacket(packetType: Int, mediaData: ByteArray, PTS: Int?, DTS: Int?) {
                got += Triple(packetType, PTS, mediaData)
            }
        }).parse(file.path)

        assertEquals(listOf(0x1b to 1000, 0x0f to 1033, 0x1b to 1100, 0x1b to 47_722_858), got.map { it.first to it.second })
        // The stuffing of the last packet of a PES is not part of its data.
        assertArrayEquals(video, got[0].third)
        assertArrayEquals(byteArrayOf(5, 6, 7), got[1].third)
    }

    @Test
    fun readsTheStreamsOfAPmtWithDescriptors() {
        val file = tmp.newFile("d.ts")
        file.writeBytes(TsBuilder.tablesWithDescriptors() + TsBuilder.pes(0x101, 90_000, byteArrayOf(5)) + TsBuilder.pes(0x100, 93_000, byteArrayOf(8)))
        val got = mutableListOf<Pair<Int, Int?>>()
        TsDemuxer(object : PacketHandler {
            override fun onPacket(packetType: Int, mediaData: ByteArray, PTS: Int?, DTS: Int?) {
                got += packetType to PTS
            }
        }).parse(file.path)
        assertEquals(listOf(0x0f to 1000, 0x1b to 1033), got)
    }
}
