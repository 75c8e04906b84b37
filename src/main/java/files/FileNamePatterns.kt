package files

/**
 * The file-name formats FileNumberParser tries, in order. Each must fit the whole name, which the
 * parser then splits on '_'.
 */
object FileNamePatterns {
    /** Segment names whose third '_' part is the number, e.g. "serial_0_1700000000000_1.ts". */
    private val primary = Regex("[^_]*_[^_]*_\\d+(?:_.*)?")

    /** A device id and a timestamp, "deviceId_1700000000000", as recordings are named. */
    private val secondary = Regex("[^_]*_\\d+")

    /** Any other name whose last '_' part is the number. */
    private val tertiary = Regex(".*_\\d+")

    fun primary(): Regex = primary

    fun secondary(): Regex = secondary

    fun tertiary(): Regex = tertiary
}
