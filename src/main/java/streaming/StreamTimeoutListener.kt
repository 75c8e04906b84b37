package streaming

/**
 * Told by [StreamTimeoutMonitor] when a stream's data stops (trigger), stays away past the
 * timeout, or comes back; times in milliseconds.
 */
interface StreamTimeoutListener {
    fun onTrigger(triggerTime: Long)
    fun onTimeout(lastDataTime: Long, duration: Long)
    fun onRecovered(lastDataTime: Long, duration: Long)
}
