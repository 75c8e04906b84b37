package logging2

import logging.LogPriority
import logging.LogSink

class ConsoleLogger(
    private val enabledPriority: LogPriority,
    private val maxLength: Int
) : LogSink() {

    override val tag: String = "ConsoleLogger"

    /**
     * The direction is never printed, and maxLength is not used here.
     */
    override fun write(priority: LogPriority, tag: String, throwable: Throwable?, message: String?, direction: String?) {
        // Priorities below enabledPriority are dropped.
        if (priority < enabledPriority) return
        printLog(priority, tag, throwable, message)
    }

    companion object
}
