package bytes

/**
 * Collects byte arrays one after another into a single array.
 */
class ByteBuilder(capacity: Int) {
    private val out = java.io.ByteArrayOutputStream(capacity)

    /**
     * Appends bytes from offset to the end of src.
     */
    fun append(src: ByteArray, offset: Int = 0) {
        out.write(src, offset, src.size - offset)
    }

    fun toByteArray(): ByteArray = out.toByteArray()
}
