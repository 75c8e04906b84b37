/*
 * Models the fixed 16-byte packet header and rebuilds it from raw bytes. parse reads the payload
 * size, seq, crc, flag and command fields at fixed offsets, and toString renders the fields as
 * JSON.
 */
package packet

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import fileio.toInt
import fileio.toShort

@Serializable
class Header(val pktType: Int,
             val seq: Int = 0,
             val crc: Int = 0,
             val flag: Short = 0,
             val payloadSize: Int = 0) {

    override fun toString(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object{
        fun parse(byteArray: ByteArray): Header {
            // Only the first 16 bytes are read here; any payload after them is ignored, and
            // shorter input is rejected.
            if (byteArray.size < HEADER_SIZE) {
                throw IllegalStateException("Illegal packet data.")
            }

            val payloadSize = byteArrayOf(byteArray[0], byteArray[1], byteArray[2], byteArray[3]).copyOf(4).toInt()
            val seq = byteArrayOf(byteArray[4], byteArray[5], byteArray[6], byteArray[7]).copyOf(4).toInt()
            val crc = byteArrayOf(byteArray[8], byteArray[9], byteArray[10], byteArray[11]).copyOf(4).toInt()
            val flag = byteArrayOf(byteArray[12], byteArray[13]).copyOf(2).toShort()
            // The command field is 16 bits on the wire but is stored widened to Int as pktType.
            val cmd = byteArrayOf(byteArray[14], byteArray[15]).copyOf(2).toShort()

            return Header(cmd.toInt(), seq, crc, flag, payloadSize)
        }
        const val HEADER_SIZE = 16   //fixed 16bytes header
    }
}
