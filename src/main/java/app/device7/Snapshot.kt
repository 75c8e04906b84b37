package app.device7

import devices2.RawDeviceInfo

/**
 * Data taken from a source, together with a timestamp.
 */
class Snapshot(
    val source: CacheLocation,
    val data: List<RawDeviceInfo>,
    val timestamp: Long
)
