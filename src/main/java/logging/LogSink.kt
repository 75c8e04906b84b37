/*
 * Base class for log destinations. Logger calls log on each registered sink, and log passes every
 * argument unchanged to the subclass's write.
 */
package logging

abstract class LogSink {
    abstract val tag: String

    /**
     * Accepts every priority unless overridden. Note that log itself never checks this.
     */
    open fun isLoggable(priority: LogPriority): Boolean = true

    fun log(
        priority: LogPriority,
        tag: String,
        e: Throwable?,
        message: String?,
        direction: String?
    ) {
        write(priority, tag, e, message, direction)
    }

    abstract fun write(
        priority: LogPriority,
        tag: String,
        e: Throwable?,
        message: String?,
        direction: String?
    )
}
