package encoding

/**
 * Turns text into the bytes that are hashed or sent: its UTF-8 encoding.
 */
object ByteEncoder {
    fun encode(text: String): ByteArray = text.encodeToByteArray()
}
