/*
 * Central logging facade. The level-named calls funnel into log or logLazy, which resolve a tag,
 * ask whether any registered sink accepts the priority, and then dispatch to every sink in the
 * shared registry. logTagged takes a caller-supplied tag and direction and skips tag resolution. A
 * sink must be registered before anything is written; with an empty registry, every call is
 * dropped.
 */
package logging

object Logger {

    fun register(logger: LogSink) {
        // Sinks are keyed by their tag, so registering a second sink with the same tag replaces
        // the first.
        registry[logger.tag] = logger
    }

    /**
     * The tag comes from the object's runtime class, because the parameter is typed Any. For
     * example, forObject("x") yields a logger tagged "String".
     */
    fun forObject(obj: Any): TagLogger = TagLogger(obj)

    // Non-lazy APIs
    fun debug(message: String, e: Throwable? = null, tag: String? = null) = log(
        priority = LogPriority.DEBUG,
        tag = tag,
        e = e,
        message = message
    )

    fun info(message: String, e: Throwable? = null, tag: String? = null) = log(
        priority = LogPriority.INFO,
        tag = tag,
        e = e,
        message = message
    )

    fun warning(message: String, e: Throwable? = null, tag: String? = null) = log(
        priority = LogPriority.WARNING,
        tag = tag,
        e = e,
        message = message
    )

    fun verbose(
        message: String,
        e: Throwable? = null,
        tag: String? = null
    ) = log(
        priority = LogPriority.VERBOSE,
        tag = tag,
        e = e,
        message = message
    )

    fun error(message: String, e: Throwable? = null, tag: String? = null) = log(
        priority = LogPriority.ERROR,
        tag = tag,
        e = e,
        message = message
    )

    // Lazy APIs (message evaluated only if loggable)
    fun debugLazy(
        e: Throwable? = null,
        tag: String? = null,
        message: () -> String
    ) = logLazy(
        priority = LogPriority.DEBUG,
        tag = tag,
        e = e,
        message = message
    )

    fun infoLazy(
        e: Throwable? = null,
        tag: String? = null,
        message: () -> String
    ) = logLazy(
        priority = LogPriority.INFO, tag, e, message
    )

    fun warningLazy(
        e: Throwable? = null,
        tag: String? = null,
        message: () -> String
    ) = logLazy(
        priority = LogPriority.WARNING,
        tag = tag,
        e = e,
        message = message
    )


    fun errorLazy(
        e: Throwable? = null,
        tag: String? = null,
        message: () -> String
    ) = logLazy(
        priority = LogPriority.ERROR,
        tag = tag,
        e = e,
        message = message
    )

    // Core logging
    fun isLoggable(priority: LogPriority): Boolean =
        registry.values.any { it?.isLoggable(priority) == true }


    /**
     * message is invoked only after the priority check passes, so building it costs nothing when
     * no sink accepts. The tag is still resolved first.
     */
    fun logLazy(
        priority: LogPriority,
        tag: String?,
        e: Throwable?,
        message: () -> String
    ) {
        val fixedTag = resolveTag(tag)
        // True when at least one sink's isLoggable accepts the priority. An empty registry gives
        // false.
        if (isLoggable(priority)) {
            dispatch(
                priority = priority,
                tag = fixedTag,
                e = e,
                message = message()
            )
        }
    }

    fun log(priority: LogPriority, tag: String?, e: Throwable?, message: String) {


        // The stack walk for the tag runs before the priority check, even when the line is then
        // dropped.
        val fixedTag = resolveTag(tag)
        if (isLoggable(priority))
            dispatch(priority = priority, tag = fixedTag, e = e, message = message)
    }

    /**
     * Logs with an explicit tag and an optional direction.
     *
     * @param priority The log priority level.
     * @param tag The tag passed to each sink.
     * @param message The log message to be written.
     * @param direction The direction passed to each sink, may be null.
     */
    fun logTagged(
        priority: LogPriority,
        tag: String,
        message: String,
        direction: String?,

        ) {
            // The tag is passed through verbatim, with no sanitizing and no stack lookup.
            if (isLoggable(priority))
                dispatch(
                    priority = priority,
                    tag = tag,
                    e = null,
                    message = message,
                    direction = direction
                )

    }
    // Dispatch helper
    fun dispatch(priority: LogPriority, tag: String, e: Throwable?, message: String?, direction: String? = null) {
        // toSet delivers the entry only once to a sink stored under several tags, and it keeps the
        // values' iteration order. Null entries are skipped by the safe call.
        registry.values.toSet()
            .forEach { it?.log(priority, tag, e, message, direction) }
    }
}
