/*
 * Builds frames and reassembles them from chunks. Each frame carries a little-endian length and a
 * CRC16 computed over the two length bytes and the payload. create computes the header for an
 * outgoing payload. parse reads the header from a first chunk and keeps the rest as a partial
 * payload. appendData adds later chunks until the declared length is reached, then checks the CRC
 * and returns the whole payload.
 */
package app.protocol.frame

import app.transport.ChunkParseException
import app.transport.Checksums
import logging.Logger

/**
 * 数据帧
 *
 * 帧结构
 * +--------+-------------+---------------+
 * | CRC    | Payload Len | Payload       |
 * | 2 Byte | 2 Byte      | n Byte        |
 * +--------+-------------+---------------+
 *
 */
internal class DataFrame private constructor(
    private val crcLo: Byte,
    private val crcHi: Byte,
    private val lengthLo: Byte,
    private val lengthHi: Byte,
    private val mutablePayload: MutableList<Byte>,
) {

    companion object Factory {
        fun create(payload: ByteArray): DataFrame {
            val len = payload.size
            val lengthLo = (len and 0xFF).toByte()
            // For example, length 300 (0x12C) becomes lo 0x2C and hi 0x01, and bits above 16 are
            // lost.
            val lengthHi = (len shr 8 and 0xFF).toByte()
            // The CRC covers the same bytes that appendData rebuilds for its check.
            val crc = Checksums.crc16(ByteArray(2) { i -> if (i == 0) lengthLo else lengthHi } + payload)
            val crcLo = (crc and 0xFF).toByte()
            val crcHi = (crc shr 8 and 0xFF).toByte()
            return DataFrame(
                crcLo = crcLo,
                crcHi = crcHi,
                lengthLo = lengthLo,
                lengthHi = lengthHi,
                mutablePayload = payload.toMutableList(),
            )
        }

        @Throws(ChunkParseException::class)
        fun parse(byteArray: ByteArray): DataFrame {
            // At least one payload byte must follow the header, so a 4-byte input throws.
            if (byteArray.size <= 4) {
                throw ChunkParseException("byteArray length is too short")
            }

            // parse checks neither the CRC nor the length, so completion is only detected in
            // appendData.
            val payload = byteArray.copyOfRange(4, byteArray.size)
            return DataFrame(
                crcLo = byteArray[0],
                crcHi = byteArray[1],
                lengthLo = byteArray[2],
                lengthHi = byteArray[3],
                mutablePayload = payload.toMutableList()
            )
        }
    }

    private val totalLength: Int
    private val expectedCrc: Int
    val payload: List<Byte> get() = mutablePayload
    var isComplete: Boolean = false
        private set

    init {
        // Both values are decoded once from the header bytes and never change afterwards.
        totalLength = computeLength()
        expectedCrc = computeCrc()
    }

    private fun computeCrc(): Int {
        val crcLo = crcLo.toInt() and 0xFF
        val crcHi = (this.crcHi.toInt() and 0xFF) shl 8
        return crcLo or crcHi
    }

    private fun computeLength(): Int {
        val lengthLo = lengthLo.toInt() and 0xFF
        val lengthHi = (lengthHi.toInt() and 0xFF) shl 8
        return lengthLo or lengthHi
    }

    fun appendData(data: ByteArray): ByteArray? {
        // For example, with totalLength 10, a 4-byte payload and a 3-byte chunk give 7, so the
        // chunk is stored and null is returned.
        if (mutablePayload.size + data.size < totalLength) {
            mutablePayload += data.toList()
        } else {
            // Surplus bytes are dropped. With 7 bytes already held and a 5-byte chunk, only 3 are
            // kept.
            val d = data.copyOf(totalLength - mutablePayload.size)
            val buffer = byteArrayOf(this.lengthLo, this.lengthHi) + mutablePayload.toByteArray() + d
            val actualCrc = Checksums.crc16(buffer)
            // On a mismatch, nothing is appended and null is returned, so the payload stays as it
            // was.
            if (actualCrc == expectedCrc) {
                mutablePayload.addAll(d.toList())
                isComplete = true
                return mutablePayload.toByteArray()
            }
            Logger.warning("appendData: crc16 fail $actualCrc != $expectedCrc")
        }
        Logger.warning("appendData: data: ${data.size}  payload: ${mutablePayload.size} totalLen: $totalLength")
        return null
    }

    fun toBytes(): ByteArray {
        // For a partial frame, the output is shorter than the length in its header.
        return byteArrayOf(crcLo, crcHi, lengthLo, lengthHi) + mutablePayload.toByteArray()
    }
}
