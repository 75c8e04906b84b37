package nvt4.reader

/**
 * The fixed start of an NVT4 file.
 */
object Nvt4FileHeader {
    // ASCII "NVT4", the format name that stream descriptions also carry.
    private val MAGIC = byteArrayOf(0x4E, 0x56, 0x54, 0x34)

    fun magicBytes(): ByteArray = MAGIC.copyOf()

    /** The fixed part's size: a file no longer than this holds no description or frame. */
    fun minimumLength(): Int = MAGIC.size
}
