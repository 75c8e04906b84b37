package streaming

/**
 * Told by [StreamTimeoutMonitor] when a stream's data stops (trigger), stays away past the
 * timeout, or comes back; times in milliseconds.
 */
interface StreamTimeoutListener {
    suspend fun onTrigger(triggerTime: Long)
    suspend fun onTimeout(lastDataTime: Long, duration: Long)
    suspend fun onRecovered(lastDataTime: Long, duration: Long)
}
