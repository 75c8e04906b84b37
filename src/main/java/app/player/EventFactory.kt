/*
 * Builds a connection-event player message by serializing a channel connection event to JSON with
 * the shared default settings, keyed by its channel number.
 */
package app.player

import app.value.convert.JsonDefaults
import kotlinx.serialization.encodeToString
import streaming.ChannelConnectionEvent

abstract class EventFactory {

    companion object {
        fun ChannelConnectionEvent.connectionEvent(channelNumber: Int): MediaPlayerMessage {
            return MediaPlayerMessage(
                type = MediaPlayerMessageType.ConnectionEvent,
                content = mapOf(channelNumber to JsonDefaults.defaultJson.encodeToString(this))
            )
        }
    }
}
