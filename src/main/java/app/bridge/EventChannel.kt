package app.bridge

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Constructing a channel registers it, so only an installed delegate ever receives it.
 */
class EventChannel(val name: String) {
    var handler: EventHandler? = null

    init {
        Logger.debug("Register event channel $name", tag = EventChannel::class.simpleName)
        Bridge.registerEventChannel(name, this)
    }

    /**
     * With no handler set, both checks report false.
     */
    suspend fun canHandle(event: Any?) = withContext(Dispatchers.Main.immediate) { handler?.send(event) == true }
    suspend fun isEnabled() = withContext(Dispatchers.Main.immediate) { handler?.endOfStream() == true }
    suspend fun send(event: Any?) = canHandle(event)
    suspend fun sendEvent(event: Any?) = canHandle(event)
    suspend fun close() = isEnabled()
}
