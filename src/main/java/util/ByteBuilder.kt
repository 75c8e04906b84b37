package util

import java.io.ByteArrayOutputStream

/**
 * Collects bytes appended one run after another into one array.
 */
class ByteBuilder(capacity: Int = 32) {
    private val out = ByteArrayOutputStream(capacity)

    fun append(bytes: ByteArray): ByteBuilder = append(bytes, 0, bytes.size)

    fun append(bytes: ByteArray, offset: Int, length: Int): ByteBuilder {
        out.write(bytes, offset, length)
        return this
    }

    fun toByteArray(): ByteArray = out.toByteArray()
}
