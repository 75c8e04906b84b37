package app.media.io

/**
 * Where and how an MP4 is written: [fragmented] writes movie fragments instead of one movie box;
 * [createDirectories] makes the missing parent folders first.
 */
class FileWriteOptions(
    val path: String,
    val fragmented: Boolean = false,
    val createDirectories: Boolean = false,
)
