/*
 * Holds one encoded frame's bytes with its codec format and an integer index.
 */
package decode.timing

class EncodedFrame(
    val format: CodecFormat, val byteArray: ByteArray, val index: Int
)
