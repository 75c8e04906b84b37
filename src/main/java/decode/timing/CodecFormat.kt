package decode.timing

/**
 * The format of an encoded frame's bytes.
 */
enum class CodecFormat {
    JPEG,
}
