// The camera stand-ins' short clip: two seconds of 176x144 H.264 (baseline profile) at 15 frames/s,
// a key frame each second (SPS, PPS and an IDR slice of raw I_PCM macroblocks: a gradient that moves
// with each key frame) and P slices that skip every macroblock between them, with a 440 Hz tone as
// 8 kHz 16-bit mono PCM, one audio frame beside each video frame. Frames are in Annex B form.
package standin.camera

import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.sin

object Clip {
    const val WIDTH = 176
    const val HEIGHT = 144
    const val FPS = 15
    const val GOP = 15
    private const val MBS = (WIDTH / 16) * (HEIGHT / 16)

    /** Each frame's NAL units, start codes included. */
    val video: List<ByteArray> = List(2 * FPS) { i -> if (i % GOP == 0) sps() + pps() + idr(i / GOP) else p(i % GOP) }

    /** Each frame's audio samples, little-endian. */
    val audio: List<ByteArray> = List(video.size) { i ->
        val n = 8000 / FPS
        ByteArray(2 * n).also { b ->
            for (j in 0 until n) {
                val v = (8000 * sin(2 * PI * 440 * (i * n + j) / 8000)).toInt()
                b[2 * j] = v.toByte(); b[2 * j + 1] = (v shr 8).toByte()
            }
        }
    }

    private fun sps() = nal(0x67) {
        u(8, 66); u(8, 0xC0); u(8, 30); ue(0) // profile, constraints, level, id
        ue(0); ue(2); ue(1); u(1, 0) // log2_max_frame_num - 4, POC type 2, one reference frame
        ue(WIDTH / 16 - 1); ue(HEIGHT / 16 - 1); u(1, 1); u(1, 1); u(1, 0); u(1, 0) // size, frames only, no crop, no VUI
    }

    private fun pps() = nal(0x68) {
        ue(0); ue(0); u(1, 0); u(1, 0); ue(0); ue(0); ue(0); u(1, 0); u(2, 0) // CAVLC, one slice group, no weighting
        se(0); se(0); se(0); u(1, 1); u(1, 0); u(1, 0) // QP offsets, deblocking control present
    }

    private fun idr(n: Int) = nal(0x65) {
        ue(0); ue(7); ue(0); u(4, 0); ue(n) // first MB, I slice, PPS, frame_num, idr_pic_id
        u(1, 0); u(1, 0); se(0); ue(1) // reference marking, QP delta, deblocking off
        for (mb in 0 until MBS) {
            ue(25); align() // I_PCM
            val x0 = mb % (WIDTH / 16) * 16
            val y0 = mb / (WIDTH / 16) * 16
            for (y in 0 until 16) for (x in 0 until 16) u(8, 16 + (x0 + x + y0 + y + 40 * n) % 220)
            repeat(128) { u(8, 128) }
        }
    }

    private fun p(frameNum: Int) = nal(0x41) {
        ue(0); ue(5); ue(0); u(4, frameNum) // first MB, P slice, PPS, frame_num
        u(1, 0); u(1, 0); u(1, 0); se(0); ue(1) // no overrides, no list change, sliding window, QP delta, deblocking off
        ue(MBS) // every macroblock skipped
    }

    /** A NAL unit: start code, [header], the RBSP [body] writes with its trailing bits, emulation prevented. */
    private fun nal(header: Int, body: Bits.() -> Unit): ByteArray {
        val rbsp = Bits().apply(body).apply { u(1, 1); align() }.bytes()
        val out = ByteArrayOutputStream().apply { write(byteArrayOf(0, 0, 0, 1, header.toByte())) }
        var zeros = 0
        for (b in rbsp) {
            if (zeros >= 2 && (b.toInt() and 0xff) <= 3) { out.write(3); zeros = 0 }
            out.write(b.toInt())
            zeros = if (b.toInt() == 0) zeros + 1 else 0
        }
        return out.toByteArray()
    }

    private class Bits {
        private val out = ByteArrayOutputStream()
        private var cur = 0
        private var n = 0

        fun u(bits: Int, v: Int) {
            for (i in bits - 1 downTo 0) {
                cur = (cur shl 1) or ((v ushr i) and 1)
                if (++n == 8) { out.write(cur); cur = 0; n = 0 }
            }
        }

        fun ue(v: Int) {
            val len = 32 - Integer.numberOfLeadingZeros(v + 1)
            u(len - 1, 0); u(len, v + 1)
        }

        fun se(v: Int) = ue(if (v > 0) 2 * v - 1 else -2 * v)

        fun align() { while (n != 0) u(1, 0) }

        fun bytes(): ByteArray = out.toByteArray()
    }
}
