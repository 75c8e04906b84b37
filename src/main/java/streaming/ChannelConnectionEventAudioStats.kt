/*
 * Event that wraps one ChannelConnectionRemoteAudioStats snapshot for a channel and tags itself
 * with the AudioStats event type.
 */
package streaming

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.nvprotocol.streaming.ChannelConnectionEventAudioStats")
class ChannelConnectionEventAudioStats(
    override val channelId: String,
    val data: ChannelConnectionRemoteAudioStats
) : ChannelConnectionEvent(ChannelConnectionEventType.AudioStats)
