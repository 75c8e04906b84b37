package app.bridge

/**
 * canHandle sends one event to the listener; isEnabled ends the stream.
 */
interface EventHandler {
    fun canHandle(event: Any?): Boolean
    fun isEnabled(): Boolean
}
