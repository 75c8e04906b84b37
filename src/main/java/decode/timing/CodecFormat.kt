package decode.timing

/**
 * The format of an encoded frame's bytes, with the file suffix it is saved under.
 */
enum class CodecFormat(val suffix: String) {
    JPEG("jpg"),
}
