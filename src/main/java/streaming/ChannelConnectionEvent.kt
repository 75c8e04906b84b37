/*
 * Base of the channel event hierarchy. Each subclass fixes eventType and supplies a channelId, and
 * toString renders the event as JSON tagged with the subclass's serial name.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEvent")
sealed class ChannelConnectionEvent(val eventType: ChannelConnectionEventType) {

    abstract val channelId: String

    override fun toString(): String = Json.encodeToString(this)
}
