package bytes

/**
 * Collects byte arrays one after another into a single array.
 */
class ByteBuilder(capacity: Int = 32) {
    private val out = java.io.ByteArrayOutputStream(capacity)

    /**
     * Appends length bytes of src from offset (by default, from offset to the end of src).
     */
    fun append(src: ByteArray, offset: Int = 0, length: Int = src.size - offset): ByteBuilder {
        out.write(src, offset, length)
        return this
    }

    fun append(value: Byte): ByteBuilder {
        out.write(value.toInt())
        return this
    }

    fun toByteArray(): ByteArray = out.toByteArray()
}
