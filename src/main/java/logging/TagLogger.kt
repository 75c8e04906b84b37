/*
 * Wraps Logger's non-lazy calls with a fixed tag, so messages skip the stack-based tag lookup
 * unless the tag is empty.
 */
package logging

class TagLogger(val tag: String) {

    /**
     * Anonymous objects have no simple class name, so they get "Unknown".
     */
    constructor(obj: Any) : this(
        tag = obj.simpleClassName() ?: "Unknown"
    )

    fun debug(message: String, e: Throwable? = null) =
        Logger.debug(message, e, tag)
    fun info(message: String, e: Throwable? = null) =
        Logger.info(message, e, tag)
    fun warning(message: String, e: Throwable? = null) =
        Logger.warning(message, e, tag)
    fun verbose(message: String, e: Throwable? = null) =
        Logger.verbose(message, e, tag)
    fun error(message: String, e: Throwable? = null) =
        Logger.error(message, e, tag)
}
