/*
 * Wraps a channel's stream timestamp collection as a monitoring event, tagged StreamTimeMonitor
 * (code 9) and serialized under a fixed serial name.
 */
package streaming

import app.media.frame.StreamTimestampCollection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventStreamTimeMonitor")
class StreamTimeMonitorEvent(
    override val channelId: String,
    val data: StreamTimestampCollection
) : ChannelConnectionEvent(eventType = ChannelConnectionEventType.StreamTimeMonitor)
