/*
 * Named outgoing event stream: construction registers it with the bridge, and each send or
 * end-of-stream call switches to the main dispatcher and goes to the current handler.
 */
package app.bridge

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

class EventChannel(val name: String) {
    var handler: EventHandler? = null

    init {
        Logger.debug("Register event channel $name", tag = EventChannel::class.simpleName)
        Bridge.registerEventChannel(name, this)
    }

    /**
     * With no handler set, both report false.
     */
    suspend fun send(event: Any?) = withContext(Dispatchers.Main.immediate) { handler?.send(event) == true }
    suspend fun endOfStream() = withContext(Dispatchers.Main.immediate) { handler?.endOfStream() == true }
    /**
     * Aliases that give the same results as send and endOfStream.
     */
    suspend fun sendEvent(event: Any?) = send(event)
    suspend fun close() = endOfStream()
}
