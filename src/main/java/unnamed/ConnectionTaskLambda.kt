/*
 * Runs a task chosen by kind: a speed report, a disconnect with a no-record event, a plain
 * disconnect, or draining events.
 */
package unnamed

internal suspend fun StreamSession.runConnectionTask(kind: Int) {
    when (kind) {
        0 -> reportNetworkSpeed(this)
        1 -> {
            disconnect()
            listener?.onEvent(this, StatusEvent(RecordStatus.NoRecord))
        }
        2 -> disconnect()
        else -> eventSink.drain()
    }
}
