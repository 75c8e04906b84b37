/*
 * Encodes and decodes the five-byte header placed before each packet payload: one flag byte, then
 * the presentation timestamp in bytes 1 to 4. The flag byte holds the media type in its high
 * nibble and type-specific bits in its low nibble, so toBytes and parseHeader must keep the same
 * bit positions.
 */
package netview.avframe

import app.media.frame.MediaType
import bytes.ByteBuilder
import fileio.ByteConverter
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.avframe.nvt3.NVTFrameHeader")
class NvtFrameHeader(
    val frameType: MediaType,
    val pts: Int,
    val isPCM: Boolean,
    val isKeyFrame: Boolean,
    val hasOSD: Boolean = false,
    val audioCodec: Int? = null
) {

    fun toBytes(): ByteArray {
        val bytes = ByteBuilder(5)

        var value: Int = 0
        // Only the low four bits of the type value survive the shift and mask, so a value of 0x12
        // is written as 0x20.
        value = value or ((frameType.value shl 4) and 0xf0);

        when (frameType) {
            MediaType.VIDEO -> {
                value = value or if (isKeyFrame) 1 else 0
                value = value or if (hasOSD) 2 else 0
            }
            MediaType.AUDIO -> {
                if (audioCodec == null) {
                    value = value or if (isPCM) 2 else 0
                } else {
                    // The codec is ORed in unmasked and the isPCM bit is not added. Codec 2 sets
                    // bit 1, which parseHeader reads back as isPCM true, while codec 0 leaves it
                    // false.
                    value = value or audioCodec
                }
            }
            else -> {}
        }
        
        bytes.append(value.toByte())

        val ptsBytes = ByteConverter.toBytes(pts)
        bytes.append(ptsBytes.copyOf())
        return bytes.toByteArray()
    }

    companion object {
        
        /**
         * Parse the frame header.
         * @throws Exception.
         */
        fun parseHeader(byteArray: ByteArray): NvtFrameHeader {
            if (byteArray.size < 5) {
                throw RuntimeException("Invalid media data packet.")
            }
            
            // Bit 0 is read as the key-frame flag for every type. Bit 1 becomes isPCM or hasOSD
            // depending on the type. Every audio header gets the whole low nibble as audioCodec,
            // so audioCodec is never null after parsing.
            val frameType = MediaType.fromValue((byteArray[0].toUByte().toInt() shr 4) and 0xff)
            val isKeyFrame = (byteArray[0].toUByte() and 1.toUByte()).toInt() == 1
            val isPCM = (frameType == MediaType.AUDIO && (byteArray[0].toUByte().toInt() shr 1) and 1 == 1)
            val hasOSD = (frameType == MediaType.VIDEO && (byteArray[0].toUByte().toInt() shr 1) and 1 == 1)
            val audioCodec = if (frameType == MediaType.AUDIO) {
                byteArray[0].toUByte().toInt() and 0xf
            } else null

            val pts = ByteConverter.toInt(
                ubyteArrayOf(
                    (byteArray[1].toUByte()),
                    (byteArray[2].toUByte()),
                    (byteArray[3].toUByte()),
                    (byteArray[4].toUByte())
                )
            )

            return NvtFrameHeader(
                frameType,
                pts,
                isPCM,
                isKeyFrame,
                hasOSD,
                audioCodec
            )
        }
    }
}
