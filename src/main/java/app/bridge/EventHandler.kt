package app.bridge

/**
 * send passes one event to the listener; endOfStream ends the stream.
 */
interface EventHandler {
    fun send(event: Any?): Boolean
    fun endOfStream(): Boolean
}
