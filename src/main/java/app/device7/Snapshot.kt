package app.device7

/**
 * Data taken from a source, together with a timestamp.
 */
internal class Snapshot(
    val source: CacheLocation,
    val data: List<*>,
    val timestamp: Long
)
