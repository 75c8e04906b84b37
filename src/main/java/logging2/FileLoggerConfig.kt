package logging2

/**
 * Where and how large the log files may grow: the directory, the most bytes of one file and of
 * the whole directory.
 */
data class FileLoggerConfig(
    val directory: String,
    val fileMaxLength: Long,
    val cacheMaxSize: Long
)
